/*
 * Builds raw command byte arrays for a receipt printer. These cover paper cut, barcodes, cash
 * drawer pulse and a customer display, and the caller sends the bytes to the device. Each builder
 * takes an encoder from a getInstance() call, clears its buffer, appends commands, and then pops
 * the bytes. A null return means the device or input is unsupported, or no bytes were produced.
 * Display commands are only produced when the physical device name contains one fixed model
 * string. Printer state such as deviceName, codePage, properties and isPageMode comes from the
 * superclass.
 */
package com.fenvilia.printer;

import android.graphics.Bitmap;

import com.bixolon.commonlib.emul.DisplayEmul;
import com.bixolon.commonlib.emul.EscPosEmul;
import com.bixolon.commonlib.emul.barcode.PosBarcode;
import com.bixolon.commonlib.emul.image.BCDImage;
import com.bixolon.commonlib.log.LogService;
import com.fenvilia.services.cashdrawer.CashDrawerProperties;
import com.fenvilia.services.posprinter.POSPrinterProperties;

public abstract class POSPrinter extends Printer implements POSCommand {
	
	private static final String TAG = POSPrinter.class.getSimpleName();
	
	/**
	 * Null until addCashDrawer is called, so any code reading it must run after that call.
	 */
	protected CashDrawerProperties cashDrawerProperties;

	public POSPrinter(String deviceName, POSPrinterProperties properties, String codePage, String deviceAddress) {
		super(deviceName, properties, codePage, deviceAddress);

		// Reports no mark-feed capability and page-mode support for every printer built from this
		// class, overriding whatever the passed properties held.
		properties.setCapRecMarkFeed(0);
		properties.setCapRecPageMode(true);
	}

	/**
	 * Keeps the caller's properties object and fills its four description fields from this
	 * printer's deviceName and codePage, so the drawer reports the printer it is attached to.
	 */
	public void addCashDrawer(CashDrawerProperties cashDrawerProperties) {
		this.cashDrawerProperties = cashDrawerProperties;
		this.cashDrawerProperties.setDeviceControlDescription(String.format("%s UnifiedPOS compatible Control, (C) 2014 BIXOLON", "CashDrawer"));
		this.cashDrawerProperties.setDeviceServiceDescription(String.format("%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 BIXOLON", deviceName));
		this.cashDrawerProperties.setPhysicalDeviceDescription(String.format("BIXOLON %s Printer, %s Version", deviceName, codePage));
		this.cashDrawerProperties.setPhysicalDeviceName(String.format("BIXOLON %s Printer, %s", deviceName, codePage));
	}

	
	@Override
	public byte[] getCutPaperData(int percentage) {

		LogService.LogD(2,TAG, "++ getCutPaperData(POS) : " + percentage);

 		EscPosEmul escPosEmul = EscPosEmul.getInstance(); 
 		// Clearing first keeps bytes left by an earlier build on the same encoder out of this
 		// result.
 		escPosEmul.BufferClear();

 		// Only exactly 100 selects the cut value 1; every other percentage, for example 90 or 0,
 		// selects 0.
 		if (percentage != 100)
 			escPosEmul.AddBSV_Cutting((byte)0);
 		else
 			escPosEmul.AddBSV_Cutting((byte)1);

 		// An empty buffer is reported as null rather than an empty array.
 		if (escPosEmul.BufferSize() > 0)
 			return escPosEmul.PopAll();
 		else
 			return null;
 	}
 
	@Override
	public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition) throws IllegalArgumentException {

		LogService.LogD(2,TAG, "++ getBarCodeData(POS)");
		LogService.LogD(2,TAG, "   -> symbology : " + symbology);
		LogService.LogD(2,TAG, "   -> height : " + height); 
		LogService.LogD(2,TAG, "   -> width : " + width);
		LogService.LogD(2,TAG, "   -> alignment : " + alignment);
		LogService.LogD(2,TAG, "   -> textPosition : " + textPosition);
		LogService.LogD(2,TAG, "   -> data : " + data);

		final int FONT_NORMAL 	= 0;
		boolean ret 			= false;

		PosBarcode posBarcode 	= PosBarcode.getInstance();
		posBarcode.BufferClear();

		posBarcode.BufferClear();

		// Maps -1, -2 and -3 to alignment values 0, 1 and 2. Any other value appends no alignment
		// command, leaving the printer's current alignment.
		switch(alignment) {
			case -1:
				posBarcode.AddBarAlignment((byte)0);
				break;

			case -2:
				posBarcode.AddBarAlignment((byte)1);
				break;

			case -3:
				posBarcode.AddBarAlignment((byte)2);
				break;

			default:
				break;
		}

		// Defaults to 0, so an unrecognised textPosition behaves like -11.
		int hri_position = 0;

		switch(textPosition) {
			case -11:
				hri_position = 0;
				break;

			case -12:
				hri_position = 1;
				break;

			case -13:
				hri_position = 2;
				break;

			default:
				break;
		}

		// Symbologies 101 to 109 map to barcode types 65 to 73 in order, for example 105 becomes
		// 69. 110 maps to 75, so type 74 is never produced here. The 2xx codes select the
		// two-dimensional encoders.
		switch(symbology) {
			case 101:
				int barcodeType = 65;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL );
				break;
			case 102:
				barcodeType = 66;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 103: 
				barcodeType = 67;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 104:
				barcodeType = 68;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 105:
				barcodeType = 69;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 106:
				barcodeType = 70;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 107:
				barcodeType = 71;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 108:
				barcodeType = 72;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 109:
				barcodeType = 73;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;

			case 110:
				barcodeType = 75;
				ret = posBarcode.Add1DBarcode(barcodeType , data, width, height, hri_position , FONT_NORMAL);
				break;
			case 201:
				// PDF417 receives width and height, and the remaining numeric arguments are fixed
				// for every call.
				ret = posBarcode.AddPDF417(data, 0, 0, width, height, 0x30);
				break;
			case 202:
				// QR code ignores height; only width varies between calls.
				ret = posBarcode.AddQRCode(data, 50, width, 0x30);
				break;
			case 204:
				ret = posBarcode.AddDataMatrixPOS(data,width);
				break;

			// Any symbology not listed, including 203, logs and returns null before any bytes are
			// popped.
			default: 
				LogService.LogE(2,TAG, "Not supported barcode : " + symbology);
				return null;
		}

		/* Page / Line mode */
		if (!isPageMode) {
			getSecurityCode(deviceName);
		}

		// ret is false when the encoder rejects the data, so a rejected barcode and an empty pop
		// both fall through to the error log and null.
		if (ret) {
			byte[] readyToSend = posBarcode.PopAll();

			if (readyToSend != null && readyToSend.length > 0)
				return insertPageModePositionData(readyToSend);
		}

		LogService.LogE(2,TAG, "Fail create barcode data!");

		return null; 
	}

	@Override
	public byte[] getOpenDrawerData() {
		LogService.LogD(2,TAG, "++ getOpenDrawerData");

		EscPosEmul escPosEmul = EscPosEmul.getInstance(); 
		escPosEmul.BufferClear();

		// The pulse call's return value is the success test; zero or negative yields null even if
		// the buffer holds bytes.
		if ((long)0 < escPosEmul.AddESCp_GeneratePulse(0, 255, 255))
			return escPosEmul.PopAll();
		else
			return null;
	}
 
	@Override
	public byte[] getDisplayStringData(String data) {
		LogService.LogD(2,TAG, "++ getDisplayStringData");

		// A device name lacking the model string returns null before touching the display encoder;
		// the same guard opens every display method below.
		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		// Sent bytes come from the platform default charset, so their count can differ from the
		// string's character count.
		byte[] rawData = data.getBytes();
		int length = rawData.length;

		DisplayEmul displayEmul = DisplayEmul.getInstance(); 
		displayEmul.BufferClear();

		// Display commands are bracketed by selecting device 32 first and 48 last, the same pair
		// used by every display builder here, so each stream ends with the same device selected.
		displayEmul.AddESCEqual_SelectDevice((byte)32);
		displayEmul.AddESCAt_Initialize();
		// The screen is reset and cleared before the text, so each call replaces everything shown
		// rather than appending.
		displayEmul.AddFF_ClearScreen();
		displayEmul.PushBack(rawData, length);
		displayEmul.AddESCEqual_SelectDevice((byte)48);

		if (displayEmul.BufferSize() > 0)
			return displayEmul.PopAll();
		else
			return null;
	}

	@Override
	public byte[] getDisplayStringAtLineData(int line, String data) {
		LogService.LogD(2,TAG, "++ getDisplayStringAtLineData");

		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		DisplayEmul displayEmul = DisplayEmul.getInstance(); 
		displayEmul.BufferClear();

		displayEmul.AddESCEqual_SelectDevice((byte)32);
		displayEmul.AddESCAt_Initialize();
		displayEmul.AddFF_ClearScreen();
		// Unlike getDisplayStringData, this passes the character count, not an encoded byte count,
		// as the length.
		displayEmul.AddESCQ_WriteCharacters(line, data, data.length());
		displayEmul.AddESCEqual_SelectDevice((byte)48);

		if (displayEmul.BufferSize() > 0)
			return displayEmul.PopAll();
		else
			return null;
	}


	@Override
	public byte[] getDisplayClearScreenData() {
		LogService.LogD(2,TAG, "++ getDisplayClearScreenData");

		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		DisplayEmul displayEmul = DisplayEmul.getInstance(); 
		displayEmul.BufferClear();

		displayEmul.AddESCEqual_SelectDevice((byte)32);		
		displayEmul.AddESCAt_Initialize();
		displayEmul.AddFF_ClearScreen();
		displayEmul.AddESCEqual_SelectDevice((byte)48);

		if (displayEmul.BufferSize() > 0)
			return displayEmul.PopAll();
		else
			return null;
	}

	@Override
	public byte[] getDisplayStoreImageData(Bitmap data, int width, int height, int imageNumber) {
		LogService.LogD(2,TAG, "++ getDisplayStoreImageData(BITMAP)");

		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		// Converts the bitmap with no dithering, threshold 127 and brightness 50; the path
		// overload below uses brightness 30.
		int dither = 0;
		int thresholdValue = 127;
		int brightness = 50;
		BCDImage bcdImage = BCDImage.getInstance(); 
		bcdImage.BufferClear();

		// A failed load, or a conversion producing no bytes, skips the display wrapper and ends in
		// null.
		if (bcdImage.Load(data)) {

			bcdImage.MakeESCI(imageNumber, width, height, dither, thresholdValue, brightness);

			if (bcdImage.BufferSize() > 0) {

				DisplayEmul displayEmul = DisplayEmul.getInstance(); 
				displayEmul.BufferClear();

				displayEmul.AddESCEqual_SelectDevice((byte)32);
				// The converted image bytes are copied into the display stream between the two
				// device-select commands, with no initialise or clear step.
				displayEmul.PushBack(bcdImage.Buffer(), bcdImage.BufferSize());
				displayEmul.AddESCEqual_SelectDevice((byte)48);

				return displayEmul.PopAll();
			}
		}

		return null;

	}

	@Override
	public byte[] getDisplayStoreImageData(String data, int width, int height, int imageNumber) {
		LogService.LogD(2,TAG, "++ getDisplayStoreImageData(PATH)");

		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		int dither = 0;
		int thresholdValue = 127;
		int brightness = 30;
		BCDImage bcdImage = BCDImage.getInstance(); 
		bcdImage.BufferClear();

		// Same flow as the bitmap overload, but the image is loaded from the given string.
		if (bcdImage.Load(data)) {

			bcdImage.MakeESCI(imageNumber, width, height, dither, thresholdValue, brightness);

			if (bcdImage.BufferSize() > 0) {

				DisplayEmul displayEmul = DisplayEmul.getInstance(); 
				displayEmul.BufferClear();

				displayEmul.AddESCEqual_SelectDevice((byte)32);
				displayEmul.PushBack(bcdImage.Buffer(), bcdImage.BufferSize());
				displayEmul.AddESCEqual_SelectDevice((byte)48);

				return displayEmul.PopAll();
			}
		}

		return null;

	}

	@Override
	public byte[] getDisplayImageData(int imageNumber, int xPos, int yPos) {
		LogService.LogD(2,TAG, "++ getDisplayImageData");

		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		DisplayEmul displayEmul = DisplayEmul.getInstance(); 
		displayEmul.BufferClear();

		displayEmul.AddESCEqual_SelectDevice((byte)32);
		// Shows an image previously stored under imageNumber at the given position; no clear is
		// sent first.
		displayEmul.AddESCI_ImageDisplay(imageNumber, xPos, yPos);
		displayEmul.AddESCEqual_SelectDevice((byte)48);

		if (displayEmul.BufferSize() > 0)
			return displayEmul.PopAll();
		else
			return null;
	}

	@Override
	public byte[] getDisplayImageClearData(boolean isAll, int imageNumber) {
		LogService.LogD(2,TAG, "++ getDisplayImageClearData");

		if (properties.getPhysicalDeviceName().indexOf("SRP-Q30") < 0)	// NOT SUPPORTED!!
			return null;

		DisplayEmul displayEmul = DisplayEmul.getInstance(); 
		displayEmul.BufferClear();

		displayEmul.AddESCEqual_SelectDevice((byte)32);
		// isAll takes precedence, and imageNumber is ignored when it is true.
		if (isAll)
			displayEmul.AddESCI_ImageClearAll();
		else
			displayEmul.AddESCI_ImageClear(imageNumber);
		displayEmul.AddESCEqual_SelectDevice((byte)48);

		if (displayEmul.BufferSize() > 0)
			return displayEmul.PopAll();
		else
			return null;
	}

	
	/**
	 * Returns null for every input, the same value the other builders use when no command bytes
	 * exist.
	 */
	@Override 
	public byte[] getEjectPaperData(int mode) {

		return null;
	}
 
	@Override 
	public byte[] getPresenterStatusData() {

		return null;
	}

	/**
	 * The smart-card builders from here to the end all return null whatever their arguments.
	 */
	@Override
	public byte[] getSCReadData(byte[] data) {
		return null;
	}


	@Override
	public byte[] getSCSlotsData(int scSlot) {
		return null;
	}


	@Override
	public byte[] getSCPowerUpData() {
		return null;
	}


	@Override
	public byte[] getSCPowerDownData() {
		return null;
	}


	@Override
	public byte[] getSCStatusData() {
		return null;
	}


	@Override
	public byte[] getSCIsoEmvModeData(int isoEmvMode) {
		return null;
	}
 
}
