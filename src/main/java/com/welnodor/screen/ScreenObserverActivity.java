/*
 * Registers a listener with ScreenObserver on create, then logs and toasts a message on each
 * screen-on, screen-off and unlocked callback. The updates are stopped when the activity is
 * destroyed.
 */
package com.welnodor.screen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selnolin.muzhi_seller.R;

public class ScreenObserverActivity extends Activity
{
    private String TAG = "ScreenObserverActivity";
    private ScreenObserver mScreenObserver;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item);

        // The observer is held in a field so onDestroy can stop the same instance that was started
        // here.
        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener()
        {
            @Override
            public void onScreenOn()
            {
                doSomethingOnScreenOn();
            }

            @Override
            public void onScreenOff()
            {
                doSomethingOnScreenOff();
            }

            @Override
            public void onScreen_Present()
            {
                doSomethingOnScreenPresent();
            }
        });
    }

    /**
     * Called from the listener's onScreen_Present; the log and toast text says the phone has been
     * unlocked.
     */
    protected void doSomethingOnScreenPresent()
    {
        Log.i(TAG, "手机已解锁");
        Toast.makeText(this, "手机已解锁", Toast.LENGTH_LONG).show(); 
    }

    private void doSomethingOnScreenOn()
    {
        Log.i(TAG, "手机已开屏");
        Toast.makeText(this, "手机已开屏", Toast.LENGTH_LONG).show(); 
    }

    private void doSomethingOnScreenOff()
    {
        Log.i(TAG, "手机进入锁屏状态");
        Toast.makeText(this, "手机进入锁屏状态", Toast.LENGTH_LONG).show(); 
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the updates requested in onCreate, using the same observer instance.
        mScreenObserver.stopScreenStateUpdate();
    }
}
