/*
 * Checks cloud login parameters with the server asynchronously. Invalid CGInfo fails at once with
 * 103102; otherwise a check-login request is queued. A retCode of 0 gives onSuccess with a
 * CGUserInfo built from the CGInfo, and any other code gives onError with the server's code and
 * message.
 */
package app.login.strategy;

import app.cloud.loader.CGInfo;
import app.cloud.loader.CGUserInfo;
import app.cloud.loader.LoginAction;
import app.cloud.loader.LoginCallback;
import cloud.almetro.api.CloudCheckLoginRequest;
import cloud.almetro.api.PriteDorResponse;

import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

public class CloudRecordLogin implements LoginAction {

    @Override
    public void login(final CGInfo cgInfo, final LoginCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103102, "free login params invalid");
            return;
        }

        // Taken before queueing, so the user info records when the login began rather than when
        // the answer came.
        final long startTime = System.currentTimeMillis();

        CloudCheckLoginRequest request = new CloudCheckLoginRequest(cgInfo, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                handleResult((PriteDorResponse) result);
            }

            public void handleResult(final PriteDorResponse response) {

                if (response.retCode == 0) {
                    CGUserInfo cgUserInfo = CGUserInfo.fromCgInfo(cgInfo);
                    cgUserInfo.setTimeMillis(startTime);
                    // The response's pf goes in as the note and pfKey as the extra.
                    cgUserInfo.setNote(response.pf);
                    cgUserInfo.setExtra(response.pfKey);
                    callback.onSuccess(cgUserInfo);
                } else {
                    callback.onError(response.errorCode, response.errorMsg);
                }
            }
        });
        RequestManager.getInstance().enqueue(request);
    }
}
