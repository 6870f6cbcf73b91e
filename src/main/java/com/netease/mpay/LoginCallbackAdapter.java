/*
 * Adapts several public callback types to one shape the login flow calls: onFailed, isBlocking and
 * createAuthCallback. AbstractCallbackAdapter sends dialog-finish, login failure, logout and AAS
 * timeout into onFailed and ignores success events. Each of its subclasses therefore only maps
 * onFailed onto its own callback's end-without-result call. AuthenticationAdapter passes the
 * caller's callback through unchanged, while BackgroundAuthAdapter translates every event itself
 * and is the only adapter that is not blocking.
 */
package com.netease.mpay;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.realname.AgeResult;

public interface LoginCallbackAdapter {
    /**
     * Receives an error message, or "" when the event that ended the flow carries none.
     */
    void onFailed(String error);

    /**
     * True for every adapter here except BackgroundAuthAdapter.
     */
    boolean isBlocking();

    AuthenticationCallback createAuthCallback();

    abstract class AbstractCallbackAdapter implements LoginCallbackAdapter {
        @Override
        public boolean isBlocking() {
            return true;
        }

        @Override
        public AuthenticationCallback createAuthCallback() {
            // A new instance is built on each call; it holds no state of its own and routes end
            // events back into the enclosing adapter's onFailed.
            return new AuthenticationCallback() {
                @Override
                public void onDialogFinish() {
                    onFailed("");
                }

                // Success and informational events are ignored; subclasses learn only that the
                // flow ended.
                @Override
                public void onLoginSuccess(User user) {
                }

                @Override
                public void onRealNameVerified() {
                }

                @Override
                public void onGuestBindSuccess(User user) {
                }

                @Override
                public void onLoginFailed(int errorCode, String error, LoginData loginData) {
                    onFailed(error);
                }

                @Override
                public void onLogout(String realUid, boolean authUser) {
                    onFailed("");
                }

                @Override
                public void onAASLeftTime(boolean underage, long leftTimeMs) {
                }

                @Override
                public void onReachAASTimeout() {
                    onFailed("");
                }

                @Override
                public void onCheckResult(boolean checkingAAS, boolean checkingOutsourceAuth) {
                }
            };

        }
    }

    class AuthenticationAdapter implements LoginCallbackAdapter {
        private final AuthenticationCallback callback;


        AuthenticationAdapter(AuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            // The failure is reported through LoginState with the stored callback rather than by
            // calling it directly; the error text is not passed on.
            if (callback != null) {
                LoginState.getInstance().notifyLoginFailed(callback);
            }
        }

        @Override
        public boolean isBlocking() {
            return true;
        }

        @Override
        public AuthenticationCallback createAuthCallback() {
            // Returns the caller's own callback, which may be null.
            return callback;
        }
    }


    class BackgroundAuthAdapter implements LoginCallbackAdapter {
        private final BackgroundAuthenticationCallback callback;


        public BackgroundAuthAdapter(BackgroundAuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                callback.onLoginFail(error);
            }
        }

        @Override
        public boolean isBlocking() {
            // The only adapter that is not blocking.
            return false;
        }

        @Override
        public AuthenticationCallback createAuthCallback() {
            return new AuthenticationCallback() {
                @Override
                public void onDialogFinish() {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                @Override
                public void onLoginSuccess(User user) {
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                }

                // A completed real-name verification is reported here as a failure with an empty
                // message.
                @Override
                public void onRealNameVerified() {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                @Override
                public void onGuestBindSuccess(User user) {
                    // A guest bind success is reported the same way as a login success.
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                }

                @Override
                public void onLoginFailed(int errorCode, String error, LoginData loginData) {
                    if (callback != null) {
                        callback.onLoginFail(error);
                    }
                }

                @Override
                public void onLogout(String realUid, boolean authUser) {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                // Remaining-time and check-result events are ignored.
                @Override
                public void onAASLeftTime(boolean underage, long leftTimeMs) {
                }

                @Override
                public void onReachAASTimeout() {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                @Override
                public void onCheckResult(boolean checkingAAS, boolean checkingOutsourceAuth) {
                }
            };
        }
    }

    class ExitAdapter extends AbstractCallbackAdapter {
        private ExitCallback callback;


        ExitAdapter(ExitCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Any failure is mapped to onExit.
                callback.onExit();
            }
        }
    }

    class PaymentAdapter extends AbstractCallbackAdapter {
        private PaymentCallback callback;


        PaymentAdapter(PaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Every failure becomes code 4 with USER_CANCEL; the error text is dropped.
                callback.onFinish(4, PaymentResult.USER_CANCEL);
            }
        }
    }

    class MobileBindAdapter extends AbstractCallbackAdapter {
        private String account;
        private Record accountInfo;
        private MobileBindCallback callback;


        MobileBindAdapter(String account, Record accountInfo, MobileBindCallback callback) {
            this.account = account;
            this.accountInfo = accountInfo;
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // The failure still yields a User built from the account and record given at
                // construction.
                callback.onFinish(new User(account, accountInfo));
            }
        }
    }

    class SetRealnameAdapter extends AbstractCallbackAdapter {
        private SetRealnameCallback callback;


        SetRealnameAdapter(SetRealnameCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Any failure becomes the fixed code 999; the error text is dropped.
                callback.onFinish(999);
            }
        }
    }

    class RealnameAgeAdapter extends AbstractCallbackAdapter {
        private RealnameDetectAgeCallback callback;


        RealnameAgeAdapter(RealnameDetectAgeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Any failure, including a dialog dismissed with an empty message, surfaces as
                // RESULT_NETWORK_ERROR together with the incoming text.
                callback.onError(AgeResult.RESULT_NETWORK_ERROR, error);
            }
        }
    }

    class SignPayAdapter extends AbstractCallbackAdapter {
        private SignPayChannelCallback callback;


        SignPayAdapter(SignPayChannelCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Any failure becomes the fixed code 2.
                callback.onFinish(2);
            }
        }
    }

    class QrCodeScannerAdapter extends AbstractCallbackAdapter {
        private QrCodeScannerCallback callback;


        QrCodeScannerAdapter(QrCodeScannerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Any failure becomes the fixed code 999; the error text is dropped.
                callback.onFinish(999);
            }
        }
    }

    class UserTicketAdapter extends AbstractCallbackAdapter {
        private static short[] encoded = {3980, 3975, 3990, 3989, 3981, 3984, 3977, 3997, 3975, 3984, 3984, 3981,
                3984};
        private UserTicketCallback callback;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        UserTicketAdapter(UserTicketCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(String error) {
            if (callback != null) {
                // Reports code 2 with a fixed 13-character message from the table instead of the
                // incoming error.
                callback.onFailure(2, decode(0, 13, 4034));
            }
        }
    }
}
