/*
 * Declares the Retrofit POST calls to the event API, each path relative to the base URL from
 * RequestUrl.getBaseUrl. Login sends only a body and returns a Response_Token; the other four
 * calls send a token header plus a request body and return their own response type. Each method
 * returns a Call, which performs no request until it is executed or enqueued.
 */
package queq.canival.selfservice.api;

import queq.canival.selfservice.datarequest.Request_Login_Avatar;
import queq.canival.selfservice.datarequest.Request_SubmitQueue;
import queq.canival.selfservice.datarequest.Request_TicketBySelf;
import queq.canival.selfservice.datarequest.Request_UpdateTicket;
import queq.canival.selfservice.datarequest.Request_VerifyCode;
import queq.canival.selfservice.dataresponse.Response_SubmitQueue;
import queq.canival.selfservice.dataresponse.Response_TicketBySelf;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.dataresponse.Response_UpdateTicket;
import queq.canival.selfservice.dataresponse.Response_VerifyCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SelfServiceApi {

    @POST(RequestUrl.LOGIN)
    Call<Response_Token> callLogin(@Body Request_Login_Avatar request_login_avatar);

    /**
     * The staff token travels in a header while the code travels as the JSON body.
     */
    @POST(RequestUrl.VERIFYCODE)
    Call<Response_VerifyCode> callSubmitCode(@Header(RequestHeader.X_QUEQEVENT_STAFFTOKEN) String xQueQEventStaffToken
            , @Body Request_VerifyCode requestVerifyCode);


    @POST(RequestUrl.TICKETBYSELF)
    Call<Response_TicketBySelf> callSubmitTicketBySelf(@Header(RequestHeader.X_QUEQEVENT_STAFFTOKEN) String xQueQEventStaffToken
            , @Body Request_TicketBySelf requestTicketbyself);

    /**
     * This call alone puts its token in the user-token header instead of the staff-token header.
     */
    @POST(RequestUrl.SUBMIT_QUEUE)
    Call<Response_SubmitQueue> callSubmitQueue(@Header(RequestHeader.X_QUEQEVENT_USERTOKEN) String xQueQEventStaffToken
            ,@Body Request_SubmitQueue requestSubmitQueue);

    @POST(RequestUrl.UPDATE_TICKET)
    Call<Response_UpdateTicket> callUpdateTicket(@Header(RequestHeader.X_QUEQEVENT_STAFFTOKEN) String xQueQEventStaffToken
            , @Body Request_UpdateTicket requestUpdateTicket);

}
