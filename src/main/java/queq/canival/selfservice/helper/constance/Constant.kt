package queq.canival.selfservice.helper.constance

object Constant {

    /**SERVICE**/
    const val PRINTER_TICKER_DELAY = 1000L


    /****OPTION SEGMENT DIRECTION(RTL)***/
    const val OPT_REORDER_FARSI_RTL = 0
    /**
     * Option values for reordering right-to-left segments.
     */
    const val OPT_REORDER_FARSI_MIXED = 1


    /**Alignment (ESC a, GS !) **/
    const val ALIGNMENT_LEFT = 0x01
    /**
     * Alignment values are distinct bits, 1, 2 and 4.
     */
    const val ALIGNMENT_CENTER = 0x02
    const val ALIGNMENT_RIGHT = 0x04

    /**
     * Feature (ESC -, ESC -)
     */
    const val ATTRIBUTE_NORMAL = 0x0
    /**
     * Each attribute is a separate bit, so attributes combine with OR: bold plus underline is 0x08
     * or 0x10, which is 0x18.
     */
    const val ATTRIBUTE_FONT_A = 0x01
    const val ATTRIBUTE_FONT_B = 0x02
    const val ATTRIBUTE_FONT_C = 0x04
    const val ATTRIBUTE_FONT_D = 0x40
    const val ATTRIBUTE_BOLD = 0x08
    const val ATTRIBUTE_UNDERLINE = 0x10
    const val ATTRIBUTE_REVERSE = 0x20


    /**Barcode Type (GS k)**/
    const val BARCODE_TYPE_UPCA = 0x65
    /**
     * Barcode type codes for GS k; the two-dimensional types start at 0xC9.
     */
    const val BARCODE_TYPE_UPCE = 0x66
    const val BARCODE_TYPE_EAN13 = 0x67
    const val BARCODE_TYPE_EAN8 = 0x68
    const val BARCODE_TYPE_Code39 = 0x69
    const val BARCODE_TYPE_ITF = 0x6a
    const val BARCODE_TYPE_Codabar = 0x6b
    const val BARCODE_TYPE_Code93 = 0x6c
    const val BARCODE_TYPE_Code128 = 0x6d
    const val BARCODE_TYPE_EAN128 = 0x78
    const val BARCODE_TYPE_PDF417 = 0xC9
    const val BARCODE_TYPE_QRCODE = 0xCA
    const val BARCODE_TYPE_MAXICODE = 0xCB
    const val BARCODE_TYPE_DATAMATRIX = 0xCC


    /**Barcode HRI (Human Readable Interpretation) Control (GS f, GS H)**/
    const val BARCODE_HRI_NONE = -0x0B // HRI print option: do not print
    /**
     * HRI options are negative and separate from the barcode type codes.
     */
    const val BARCODE_HRI_ABOVE = -0x0C // HRI print option: print above barcode
    const val BARCODE_HRI_BELOW = -0x0D // HRI print option: print below barcode
}
