/*
 * Keeps at most one loading dialog for the whole app in static fields and offers static calls to
 * show it, with or without an automatic close, and to close it. Each show first calls dismiss,
 * which closes the old dialog and clears its pending timeout, and then builds a fresh
 * SimpleHUDDialog. Timeouts run on a Timer thread and only send message 0 to the handler, whose
 * handleMessage performs the close.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleHUD
{
    /**
     * Null whenever nothing is shown; each show replaces it with a new instance.
     */
    private static SimpleHUDDialog dialog;
    
    /**
     * The last context passed to a show call, kept for the validity check in dismiss.
     */
    private static Context context;
    
    private static Timer timer_timeout_req = null;
    
    private static Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                dismiss();
            }
        }
    };

	/**
	 * Sets no timeout. The dismiss before it cancels a timer started by an earlier timed show.
	 */
	public static void StartLoadingMessage(Context context, String message,boolean cancelable) {
		dismiss();
		setDialog(context, message, cancelable);
		if (dialog != null) {
			dialog.show();
		}
	}

	public static  void DismissDialog() {
		dismiss();
	}

	/**
	 * Returns false when no dialog exists, including after a show whose context was invalid.
	 */
	public static boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            }else {
                return false;
            }
	}
    
    /**
     * display the loading dialog
     * 
     * @param context
     * @param message
     */
    public static void showLoadingMessage(Context context, String message, boolean cancelable)
    {
        dismiss();
        setDialog(context, message, cancelable);
        if (dialog != null)
        {
            dialog.show();
        }
        // Closes the dialog after 58000 ms unless it is dismissed or replaced first.
        dismissAfter60s();
    }

	/**
	 * initsleep is the timeout in milliseconds. For example, 3000 closes the dialog about three
	 * seconds after show, unless a later show or dismiss runs first and cancels this timer.
	 */
	public static void showLoadingMessage(Context context, String message,boolean cancelable,int initsleep) {
		dismiss();
		setDialog(context, message, cancelable);
		if (dialog != null) {
			dialog.show();
		}
		dismissAfterTime(initsleep);
	}
    
    private static void setDialog(Context context, String message, boolean cancelable)
    {
        SimpleHUD.context = context;
        // A null context or a finishing Activity leaves dialog null, so the caller's show is
        // skipped, although a timed show still schedules its timeout.
        if (!isContextValid())
        {
            return;
        }
        dialog = SimpleHUDDialog.createDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
    }
    
    /**
     * close dialog
     */
    public static void dismiss()
    {
        // The close is tried only on a live context, but the reference, the timer and any queued
        // message are cleared in every case.
        if (isContextValid() && dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog = null;
        // A pending timeout belongs to the dialog just closed.
        if (timer_timeout_req != null) {
            timer_timeout_req.cancel();
            timer_timeout_req = null;
        }
        // Drops a message 0 already queued by a timer that fired just before this call, so it
        // cannot close the next dialog shown.
        handler.removeMessages(0);
    }
    
    /**
     * after 2 seconds close dialog
     */
    private static void dismissAfter2s()
    {
        // Waits 2000 ms on a new thread, then sends message 0 so that the close runs on the
        // handler's thread.
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(0);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void dismissAfter5s()
    {
        // Same pattern, with a 6500 ms wait.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(6500);
                    handler.sendEmptyMessage(0);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

	private static void dismissAfterTime(final int time) {
		// Only one timeout is active at a time: scheduling a new one cancels the previous one.
		if(timer_timeout_req != null){
			timer_timeout_req.cancel();
			timer_timeout_req = null;
		}
		timer_timeout_req = new Timer();
		timer_timeout_req.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it hands the close to the handler instead of
				// touching the dialog directly.
				handler.sendEmptyMessage(0);
			}
		}, time);
	}
    
    /**
     * after 58 seconds close dialog
     */
    private static void dismissAfter60s()
    {
		dismissAfterTime(58000);
    }
    
    private static boolean isContextValid()
    {
        if (context == null)
        {
            return false;
        }
        // Any context that is not an Activity counts as valid.
        if (context instanceof Activity)
        {
            return !((Activity)context).isFinishing();
        }
        return true;
    }
}
