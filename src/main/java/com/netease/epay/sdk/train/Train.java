/*
 * Chains request cars into a singly linked list in which each car owns one ticket, and all cars
 * share a host activity and one IReceiver. exe stores the receiver on every car and starts only
 * the head's request through HttpClient. A success is handed to the next car's handlePreResult, or
 * to receiver.success when no car follows. Errors likewise go first to the next car's
 * handlePreError and only then to receiver.fall. The base hooks do nothing, so later cars send
 * requests only if a subclass overrides them.
 */
package com.netease.epay.sdk.train;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;

public class Train {
    /**
     * Supplies the url, request body, isHome flag, loading message and response class for this
     * car's request.
     */
    protected BaseTicket nowTicket;
    protected FragmentActivity host;

    /**
     * Null marks the tail, the only car whose success reaches the receiver directly.
     */
    private Train next;
    protected IReceiver receiver;

    public Train(BaseTicket ticket) {
        this.nowTicket = ticket;
    }

    /**
     * Walks the whole chain so every current car shares the host; cars added later copy it in
     * append, so of and append work in either order.
     */
    public Train of(FragmentActivity activity) {
        this.host = activity;
        Train train = next;
        while (train != null) {
            train.host = activity;
            train = train.next;
        }
        return this;
    }

    /**
     * A null fragment leaves host unchanged; otherwise whatever getActivity returns, even null,
     * becomes the host of every car.
     */
    public Train of(Fragment fragment) {
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            return of(activity);
        } else
            return this;
    }

    /**
     * Lets a ticket supply its own Train subclass; otherwise a plain Train is built around it.
     */
    public static Train get(BaseTicket ticket) {
        Train train = ticket.getTargetTrain();
        if (train != null) {
            return train;
        } else {
            return new Train(ticket);
        }
    }

    /**
     * With cars A→B, A's success calls B.handlePreResult with A's ticket and the data;
     * receiver.success is reached only from the car whose next is null.
     */
    protected final void handleSuccessResult(Object rspData) {
        if (next != null) {
            //给下一个车厢继续处理
            next.handlePreResult(nowTicket, rspData);
        } else {
            //让主车厢响应最终处理
            if (receiver != null)
                receiver.success(rspData);
        }
    }

    /**
     * The default ignores the result, so the chain stops here unless a subclass sends its own
     * request.
     */
    protected void handlePreResult(BaseTicket preTicket, Object rspData) {
    }

    /**
     * Returns false at the tail so the caller falls back to the receiver.
     */
    protected final boolean handleNextError(NewBaseResponse response, IReceiver.OtherCase otherCase) {
        if (next != null) {
            //给下一个车厢继续处理
            return next.handlePreError(nowTicket, response, otherCase);
        } else
            return false;
    }

    /**
     * Returning false hands the error back to the car that raised it.
     */
    protected boolean handlePreError(BaseTicket preTicket, NewBaseResponse response, IReceiver.OtherCase otherCase) {
        return false;
    }

    /**
     * Returns the head, not the new car, so append(a).append(b) builds head→a→b.
     */
    public Train append(BaseTicket ticket) {
        Train tailTrain = move2TailTrain(this);
        tailTrain.next = Train.get(ticket);
        tailTrain.next.host = host;
        return this;
    }

    /**
     * The do-while covers the head even when next is null, and the receiver is set on every car
     * before go so any car can reach it.
     */
    public final void exe(IReceiver receiver) {
        Train train = this;
        do {
            train.receiver = receiver;
            train = train.next;
        } while (train != null);

        go();
    }

    protected void go() {
        // The ticket's loadMsg and loadingConfig drive the loading display, and the response is
        // parsed into targetResponseClass.
        HttpClient.startRequest(nowTicket.url(), nowTicket.getReq(), nowTicket.isHome, host, new NetCallback<Object>() {
            private static short[] ENCODED = {386, 391, 501, 499, 500, 502, 5969, 5958, 5961, 18055, -30742, 18168, 25778,
                    -32229, -25363, -30974, 18168};

            @Override
            public void success(FragmentActivity activity, Object rspData) {
                Train.this.handleSuccessResult(rspData);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // Only when neither a later car nor the receiver handles the failure does the base
                // callback's default handling run.
                if (!handleError(response, null))
                    super.onUnhandledFail(activity, response);
            }

            @Override
            public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
                // The return value is ignored here and in onUIChanged, so the base handling never
                // runs for these two cases.
                handleError(response, IReceiver.OtherCase.PWD_FIND_BACK_SUCC);
            }

            @Override
            public void onUIChanged(FragmentActivity activity, com.netease.epay.sdk.base.network.NewBaseResponse response) {
                handleError(response, IReceiver.OtherCase.PWD_ERROR_RE_INPUT);
            }

            @Override
            public void onResponseArrived() {
                // The receiver hears the URL before the base callback does its own arrival work.
                if (Train.this.receiver != null) {
                    Train.this.receiver.arrive(Train.this.nowTicket.url());
                }
                super.onResponseArrived();
            }

            private boolean handleError(NewBaseResponse response, IReceiver.OtherCase otherCase) {
                // A later car is asked first, and the receiver only when that car declines.
                boolean handleByPreTrain = Train.this.handleNextError(response, otherCase);
                if (handleByPreTrain)
                    return true;
                else {
                    if (Train.this.receiver != null) {
                        boolean handleByArg;
                        if (response != null)
                            handleByArg = Train.this.receiver.fall(response, otherCase);
                        else
                            handleByArg = Train.this.receiver.fall(new NewBaseResponse(decode(0, 6, 452), decode(6, 17, 5890)), otherCase);
                        return handleByArg;
                    } else
                        return true;
                }
            }

            @Override
            public boolean onSuggestionError(FragmentActivity activity, String popRetcode, NewBaseResponse response, boolean isCloseRes) {
                return super.onSuggestionError(activity, popRetcode, response, isCloseRes);
            }

            @Override
            public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
                super.onRiskBlock(activity, response);
            }

            @Override
            public Class targetResponseClass() {
                return Train.this.nowTicket.responseClass;
            }

            // Decodes a string stored XOR-masked in ENCODED.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        }, nowTicket.loadMsg, nowTicket.loadingConfig);
    }


    /**
     * Recurses one frame per car and returns the car whose next is null; the chain must end in a
     * null next for this to return.
     */
    Train move2TailTrain(Train train) {
        if (train.next == null)
            return train;
        else
            return move2TailTrain(train.next);
    }
}
