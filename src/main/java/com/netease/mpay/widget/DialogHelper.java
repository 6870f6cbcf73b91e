/*
 * Builds and shows the SDK's dialogs on the plugin manager's proxy activity for the stored
 * context: one- or two-button alerts, item lists, scrollable text and a floating alerter window.
 * Most public show methods go through showAlert and showAlertWithCancel into createAlertDialog,
 * which inflates the layout, wires debounced button clicks and passes results to the caller's
 * listeners. When a dialog cannot be built, because the message is empty or construction throws,
 * the caller is still answered through a fallback callback so its flow does not stall. The flags
 * set by the constructors, disableTheme and setEventIds are shared by every dialog this instance
 * builds later.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.widget.alerter.AlerterContentProvider;
import com.netease.mpay.widget.alerter.AlerterWindow;

public class DialogHelper {
	/**
	 * Called when a cancelable alert is closed by the back key or an outside touch. It is also the
	 * first-choice fallback when the alert cannot be shown.
	 */
	public interface CancelCallback {
		void cancel();
	}

	/**
	 * Every show path casts this to Activity, so it must be one for anything to appear; it is also
	 * passed to the analytics call on button clicks.
	 */
	private Context context;
	/**
	 * When false, button and list-item clicks run their listeners but leave the dialog open, so
	 * the listener must dismiss it itself.
	 */
	private boolean dismissOnClick;
	/**
	 * Passed to CompatUtils.createAlertDialog and ViewUtils.setThemedBackground; it starts true
	 * and only disableTheme turns it off.
	 */
	private boolean useTheme;
	
	/**
	 * When non-empty, each alert button click logs this event through MCountTracker with
	 * positiveParam or negativeParam.
	 */
	private String eventId;
	private String positiveParam;
	private String negativeParam;

    /**
     * Defaults to dismissing the dialog on every button click.
     */
    public DialogHelper(Context context) {
        this(context, true);
    }

    public DialogHelper(Context context, boolean dismissOnClick) {
        this.context = context;
        this.dismissOnClick = dismissOnClick;
        this.useTheme = true;
    }

	public void showMessage(String message, String ok) {
		showAlert(message, ok, null, null, null, true);
	}

	public void showMessageWithListener(String message, String ok, DialogInterface.OnClickListener listener) {
		showAlert(message, ok, listener, null, null, true);
	}

	/**
	 * Same as showMessage, except the back key and outside touches cannot close the alert.
	 */
	public void showNonDismissibleMessage(String message, String ok) {
		showAlert(message, ok, null, null, null, false);
	}

	/**
	 * Unlike the other message helpers this goes through showDialogOnActivity, so the alert may
	 * wait until its activity becomes current.
	 */
	public void showDismissibleMessage(String message, String ok) {
		showDialogOnActivity(message, ok, null, null, null, true);
	}

	/**
	 * An empty message skips the dialog and reports an immediate positive click with a null
	 * dialog, so callers must not rely on the DialogInterface argument.
	 */
	public void showDismissibleMessageWithListener(String message, String ok, DialogInterface.OnClickListener listener) {
		if(TextUtils.isEmpty(message)) {
			if(null != listener) {
				listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
			return;
		}
		showAlert(message, ok, listener, null, null, false);
	}

	public void showDialogOnActivity(final String message, final String ok, final DialogInterface.OnClickListener okListener, final String cancel, final DialogInterface.OnClickListener cancelListener, final boolean cancelable) {
		// The alert is shown at once unless context is an Activity that ActivityTracker does not
		// report as current. In that case it is postponed until the callback for that activity
		// fires.
		if(context instanceof Activity && ActivityTracker.getInstance().getCurrentActivity() != context) {
			// Not the current activity: defer the dialog until the lifecycle callback fires
			final Activity target = (Activity) context;
			Logger.log(decode(2, 42, 3764));
			ActivityTracker.getInstance().registerCallback(target, new ActivityTracker.Callback() {
				// This table belongs to the anonymous callback, so the decode below reads it and
				// not the class's static table.
				private final short[] encodedTable = new short[]{2183,2218,2211,2228,2226,2211,2228,2229,2300,2278,2226,2217,2278,2208,2217,2228,2211,2209,2228,2217,2227,2216,2210,2282,2278,2229,2222,2217,2225,2178,2223,2215,2218,2217,2209};
				private String decode(int s,int e,int t) {
					char c[] = new char[e - s];
					for(int i = 0; i < e -s; i++) {
						c[i] = (char)((short)encodedTable[s + i] ^ t);
					}
					return new String(c);
				}

				@Override
				public void invoke() {
					Logger.log(decode(0, 35, 2246));
					ActivityTracker.getInstance().unregisterCallback(target);
					// The deferred alert uses the arguments captured when showDialogOnActivity was
					// called, including cancelable and both listeners.
					showAlertWithCancel(message, ok, okListener, cancel, cancelListener, cancelable, null);
				}
			});
		} else {
			Logger.log(decode(42, 69, 6892));
			showAlertWithCancel(message, ok, okListener, cancel, cancelListener, cancelable, null);
		}
	}

	/**
	 * Uses the login popup layout and its ids; fillScrollableText joins the message array line by
	 * line.
	 */
	public void showScrollableMessage(String title, String[] message) {
		fillScrollableText(title, message, R.layout.netease_mpay__login_popup_dialog, R.id.netease_mpay__login_alert_dialog, R.id.netease_mpay__alert_title, R.id.netease_mpay__text_container);
	}

	public void showAlerterWindow(String message) {
		showAlerter(message, 0, 0);
	}
	
	/**
	 * Does nothing for an empty message. Otherwise context must be an Activity, and x and y reach
	 * AlerterWindow unchanged through the provider; showAlerterWindow passes 0, 0.
	 */
	public void showAlerter(final String message, final int x, final int y) {
		if (!TextUtils.isEmpty(message)) {
			Activity hostActivity = (Activity)context;
			final Activity activity = PluginHolder.getPluginManager().getProxyActivity(hostActivity);
			AlerterWindow alerter = new AlerterWindow(activity);
			alerter.show(new AlerterContentProvider() {
				@Override
				public int getX() {
					return x;
				}

				@Override
				public int getY() {
					return y;
				}

				@Override
				public View createView() {
					// Inflated from the proxy activity, the same one that owns the AlerterWindow.
					LayoutInflater inflater = LayoutInflater.from(activity);
					View root = inflater.inflate(R.layout.netease_mpay__widget_alerter_window, null, false);
					TextView windowText = (TextView) root.findViewById(R.id.netease_mpay__widget_alert_window_text);
					windowText.setText(message);
					return root;
				}
			});
		}
	}
	/**
	 * Shows one row per item plus a cancel button, and a tapped row reports its index to listener.
	 * If items is null or empty, context is null, the early activity check holds, or building
	 * throws, listener is called once with a null dialog and index 0. That matches a tap on item 0
	 * except that the dialog is null.
	 */
	public void showListDialog(final String[] items, final DialogInterface.OnClickListener listener) {
		if(null == items || items.length <= 0 || null == context || (context instanceof Activity && ViewUtils.isActivityAlive((Activity) context))) {
			if(null != listener) {
				listener.onClick(null, 0);
			}
			return;
		}
		try {
			final
			Activity holderActivity = (Activity) context;
			final Activity activity = PluginHolder.getPluginManager().getProxyActivity(holderActivity);
			final Dialog dialog = CompatUtils.createAlertDialog(activity, useTheme);
			dialog.setContentView(R.layout.netease_mpay__login_alert_dialog_list);

			LinearLayout list = (LinearLayout) dialog.findViewById(R.id.netease_mpay__alert_list);
			for(int i = 0; i < items.length; i++) {
				View view = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__login_alert_dialog_list_item, null, false);
				TextView text = (TextView) view.findViewById(R.id.netease_mpay__alert_list_item_text);
				text.setText(items[i]);
				// Copied into a final local so each row's click reports its own position.
				final int index = i;
				view.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onSingleClick(View view) {
						listener.onClick(dialog, index);
						if(dismissOnClick) {
							dialog.dismiss();
						}
					}
                });
				list.addView(view);
			}

			// Cancel only closes the dialog, and only when dismissOnClick is set; listener is not
			// told.
			Button cancel = (Button) dialog.findViewById(R.id.netease_mpay__alert_cancel);
			cancel.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onSingleClick(View v) {
					if(dismissOnClick) {
						dialog.dismiss();
					}
				}
            });

			dialog.show();

		}catch(WindowManager.BadTokenException e) {
			Logger.logError(e);
			if(null != listener) {
				listener.onClick(null, 0);
			}
		}catch(IllegalArgumentException e) {
			Logger.logError(e);
			if(null != listener) {
				listener.onClick(null, 0);
			}
		}catch(Exception e) {
			Logger.logError(e);
			if(null != listener) {
				listener.onClick(null, 0);
			}
		}
	}

	public void disableTheme() {
		this.useTheme = false;
	}
	
	/**
	 * Sets the analytics event sent on alert button clicks; an empty eventId turns the logging
	 * off.
	 */
	public void setEventIds(String eventId, String positiveParam, String negativeParam) {
		this.eventId = eventId;
		this.positiveParam = positiveParam;
		this.negativeParam = negativeParam;
	}

	// Shows an error message with an OK button.
	public void showError(String message) {
		showMessage(message, context.getString(R.string.netease_mpay__ok));
	}

	// Shows a notice with its button.
	public void showNotice(String message, String ok) {
		showMessage(message, ok);
	}

	// A confirmation with one button; closing it any other way does nothing.
	public Dialog showConfirm(String message, String ok, DialogInterface.OnClickListener okListener) {
		return showAlert(message, ok, okListener, null, null, false);
	}

	public Dialog showConfirm(String message, String ok, DialogInterface.OnClickListener okListener,
			String cancel, DialogInterface.OnClickListener cancelListener) {
		return showAlert(message, ok, okListener, cancel, cancelListener, false);
	}

	public Dialog showConfirm(String message, String ok, DialogInterface.OnClickListener okListener,
			String cancel, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		return showAlert(message, ok, okListener, cancel, cancelListener, cancelable);
	}

	// A choice between two buttons.
	public Dialog showChoice(String message, String ok, DialogInterface.OnClickListener okListener,
			String cancel, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		return showAlert(message, ok, okListener, cancel, cancelListener, cancelable);
	}

	public Dialog show(String message, String ok, DialogInterface.OnClickListener okListener,
			String cancel, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		return showAlert(message, ok, okListener, cancel, cancelListener, cancelable);
	}

	/**
	 * Same as showAlertWithCancel with no cancel callback.
	 */
	public Dialog showAlert(
			String message,
			String ok, DialogInterface.OnClickListener okListener,
			String cancel, DialogInterface.OnClickListener cancelListener, 
			boolean cancelable) {
		return showAlertWithCancel(message, ok, okListener, cancel, cancelListener, cancelable, null);

	}

	public Dialog showAlertWithCancel(
			String message, 
			String ok, DialogInterface.OnClickListener okListener, 
			String cancel, DialogInterface.OnClickListener cancelListener,
			boolean cancelable,
			CancelCallback cancelCallback) {
		return createAlertDialog(message, ok, okListener, cancel, cancelListener, cancelable, cancelCallback, null);
	}

	
	/**
	 * Builds the alert on the proxy activity and returns it, or returns null when it is not built.
	 * A null ok or cancel hides that button, and a null layoutId selects the default layout; any
	 * other layout must carry the same view ids. If the message is empty, context is null, the
	 * activity check holds, or construction throws, exactly one fallback runs, each with a null
	 * dialog. The order is cancelCallback first, then cancelListener with BUTTON_NEGATIVE, then
	 * okListener with BUTTON_POSITIVE.
	 */
	public Dialog createAlertDialog(
			String message, 
			String ok, final DialogInterface.OnClickListener okListener, 
			String cancel, final DialogInterface.OnClickListener cancelListener,
			boolean cancelable,
			final CancelCallback cancelCallback,
			Integer layoutId) {
		if(TextUtils.isEmpty(message) || null == context || (context instanceof Activity && ViewUtils.isActivityAlive((Activity)context)) ) {
			if(null != cancelCallback) {
				cancelCallback.cancel();
			} else if(null != cancelListener) {
				cancelListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
			} else if(null != okListener) {
				okListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
			return null;
		}

		try {
			final Activity holderActivity = (Activity) context;
			final Activity activity = PluginHolder.getPluginManager().getProxyActivity(holderActivity);
			final Dialog dialog = CompatUtils.createAlertDialog(activity, useTheme);
			// This decides whether the back key can close the dialog; see the cancel listener
			// below for what runs when it does.
			dialog.setCancelable(cancelable);
            dialog.setContentView(null != layoutId ? layoutId : R.layout.netease_mpay__login_alert_dialog);

			TextView messageView = (TextView)dialog.findViewById(R.id.netease_mpay__alert_message);
            messageView.setText(message);
            // Lets a long message scroll inside its TextView instead of growing the dialog.
            messageView.setMovementMethod(new ScrollingMovementMethod());

			Button okButton = (Button) dialog.findViewById(R.id.netease_mpay__alert_positive);
			if(null != ok) {
				okButton.setText(ok);
				// On click the caller's listener runs first, then analytics, then dismissal, so
				// the listener still sees an open dialog.
				okButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onSingleClick(View view) {
						if(null != okListener) {
							okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						if(!TextUtils.isEmpty(eventId)) {
							MCountTracker.getInstance().logEvent(context, eventId, positiveParam);
						}
						if(dismissOnClick) {
							dialog.dismiss();
						}
					}
		            });
			} else {
				// The divider is hidden along with the button so the remaining button has no stray
				// separator beside it.
				okButton.setVisibility(View.GONE);
				dialog.findViewById(R.id.netease_mpay__alert_btn_divider).setVisibility(View.GONE);
			}

			Button cancelButton = (Button)dialog.findViewById(R.id.netease_mpay__alert_negative);
			if(null != cancel) {
                cancelButton.setText(cancel);
				cancelButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onSingleClick(View view) {
						if(null != cancelListener) {
							cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						if(!TextUtils.isEmpty(eventId)) {
							MCountTracker.getInstance().logEvent(context, eventId, negativeParam);
						}
						if(dismissOnClick) {
							dialog.dismiss();
						}
					}
		            });
			} else {
				cancelButton.setVisibility(View.GONE);
				dialog.findViewById(R.id.netease_mpay__alert_btn_divider).setVisibility(View.GONE);
			}

            // A back press or outside touch reaches cancelCallback only when both conditions hold;
            // cancelListener is never called for these cancels.
            if(cancelable && (null != cancelCallback)) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancelCallback.cancel();
                    }
                });
            }

            // A single remaining button gets the full-width background
            View divider = dialog.findViewById(R.id.netease_mpay__alert_btn_divider);
            // With only one button left, that button gets the single-button background. ok is
            // checked first.
            if(null == ok) {
                divider.setVisibility(View.GONE);
                ViewUtils.setThemedBackground(context, cancelButton, R.drawable.netease_mpay__btn_02, useTheme);
            } else if(null == cancel) {
                divider.setVisibility(View.GONE);
                ViewUtils.setThemedBackground(context, okButton, R.drawable.netease_mpay__btn_02, useTheme);
            }

			return dialog;
		}catch(WindowManager.BadTokenException e) {
			Logger.logError(e);
			if(null != cancelCallback) {
				cancelCallback.cancel();
			} else if(null != cancelListener) {
				cancelListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
			} else if(null != okListener) {
				okListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		}catch(IllegalArgumentException e) {
			Logger.logError(e);
			if(null != cancelCallback) {
				cancelCallback.cancel();
			} else if(null != cancelListener) {
				cancelListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
			} else if(null != okListener) {
				okListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		}catch(Exception e) {
			Logger.logError(e);
			if(null != cancelCallback) {
				cancelCallback.cancel();
			} else if(null != cancelListener) {
				cancelListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
			} else if(null != okListener) {
				okListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
		}
		return null;
	}

    /**
     * Shows the lines of message in a scrollable, cancelable dialog built from the given layout
     * and view ids. Nothing happens when message or its first line is empty, any id is negative,
     * context is null or the activity check holds. Failures while building are only logged, and no
     * callback runs.
     */
    private void fillScrollableText(String title, String[] message, int layout, int dialog, int titleText, int content) {
        if(null == message || message.length < 1 || TextUtils.isEmpty(message[0])
                || layout < 0 || dialog < 0 || titleText < 0 || content < 0
                || null == context || (context instanceof Activity && ViewUtils.isActivityAlive((Activity)context))) {
            return;
        }

        try {
            final Activity holderActivity = (Activity) context;
            final Activity activity = PluginHolder.getPluginManager().getProxyActivity(holderActivity);
            final Dialog dlg = CompatUtils.createAlertDialog(activity, useTheme);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setCancelable(true);
            dlg.setContentView(layout);

            LinearLayout dialogLayout = (LinearLayout) dlg.findViewById(dialog);
            // Sizes the window from the layout params of the inner dialog view, when it has any,
            // so the window takes the size declared for that view.
            ViewGroup.LayoutParams params = (null != dialogLayout)?dialogLayout.getLayoutParams():null;
            if(null != params) {
                Window window = dlg.getWindow();
                window.setLayout(params.width, params.height);
            }

            TextView titleTextView = (TextView)dlg.findViewById(titleText);
            // An empty title removes the title view entirely instead of leaving a blank area.
            if(TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setText(title);
                titleTextView.setVisibility(View.VISIBLE);
            }

            StringBuffer text = new StringBuffer();
            for(String line:message) {
                // Every line, including the last, is followed by the same two-character separator.
                text.append(line).append(decode(0, 2, 9114));
            }

            TextView textView = (TextView)dlg.findViewById(content);
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setText(text.toString());

        }catch(WindowManager.BadTokenException e) {
            Logger.logError(e);
        }catch(IllegalArgumentException e) {
            Logger.logError(e); 
        }catch(Exception e) {
            Logger.logError(e);
        }
    }

	private static short encodedTable[] = new short[]{9104,9104,3829,3800,3793,3782,3776,3793,3782,3783,3726,3732,3783,3804,3803,3779,3824,3805,3797,3800,3803,3795,3732,3779,3797,3805,3776,3732,3794,3803,3782,3732,3794,3803,3782,3793,3795,3782,3803,3777,3802,3792,6829,6784,6793,6814,6808,6793,6814,6815,6870,6860,6815,6788,6787,6811,6824,6789,6797,6784,6787,6795,6860,6792,6789,6814,6793,6799,6808};
	/**
	 * Returns the e - s characters made by XOR-ing table entries s to e - 1 with t. Each call site
	 * uses its own slice of the table, for example 0 to 2 for the line separator.
	 */
	private static String decode(int s,int e,int t) {
		char c[] = new char[e - s];
		for(int i = 0; i < e -s; i++) {
			c[i] = (char)((short)encodedTable[s + i] ^ t);
		}
		return new String(c);
	}

}
