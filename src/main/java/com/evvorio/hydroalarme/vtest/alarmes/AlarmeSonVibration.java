package com.evvorio.hydroalarme.vtest.alarmes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

import java.io.IOException;

/**
 * Manages playing ringtone and vibrating the device.
 */
public class AlarmeSonVibration extends Service {
    /** Alarm duration in seconds, read from the preferences. */
	
	private static int ALARM_TIMEOUT_SECONDS = 10;

    /**
     * The device waits 500 ms, then vibrates 300 ms. With repeat index 0 in vibrate(), the pattern
     * loops until cancel().
     */
    private static final long[] sVibratePattern = new long[] { 500, 300 };

    /**
     * Starts true so that the first stop(), called from play(), still cancels vibration and resets
     * state.
     */
    private boolean mPlaying = true;
    private int mInitialCallState;

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private long mStartTime;
    private TelephonyManager mTelephonyManager;

    // Internal messages
    private static final int KILLER = 1000;

    private static final int TIMEOUT = 1001;

    // Volume for in-call alarms.
    private static final float IN_CALL_VOLUME = 0.125f;
    
    PreferencesManager mypreferences;

    /**
     * Both messages end the service. TIMEOUT broadcasts ALARM_TIMEOUT, which MyBroadcastReceiver
     * turns into a snooze.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KILLER:
                    sendKillBroadcast();
                    stopSelf();
                    break;
                case TIMEOUT:
                    sendTimeOutBroadcast();
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Stops the alarm only when the call state becomes non-idle and differs from the state
     * recorded at start. For example, idle at start and then ringing stops it, while a call
     * already off-hook at start that stays off-hook does not.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            if (state == TelephonyManager.CALL_STATE_IDLE ||
                    state == mInitialCallState) {
                return;
            }

            sendKillBroadcast();
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        // Keep the device awake while the alarm plays.
        WakeLockManager.acquireWakeLock(this);

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Listen for incoming calls to kill the alarm.
        mTelephonyManager.listen(
                mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mypreferences=PreferencesManager.getInstance(this);
    
        // Stored in a static field at service creation. A changed preference applies the next time
        // the service is created.
        ALARM_TIMEOUT_SECONDS=mypreferences.getDureeSonnerie();
        
    }

    @Override
    public void onDestroy() {
        stop();
        // Stop listening for incoming calls.
        mTelephonyManager.listen(mPhoneStateListener, 0);
        WakeLockManager.releaseWakeLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent means the system restarted the service after killing it. In that case the
     * service stops instead of ringing again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        play();
        // Recorded after play() so that the phone listener compares later changes against the
        // state at ring time.
        mInitialCallState = mTelephonyManager.getCallState();

        return START_STICKY;
    }


    private void sendKillBroadcast() {
        Intent alarmKilled = new Intent(Alarms.ALARM_KILLED);
        sendBroadcast(alarmKilled);
    }

    private void sendTimeOutBroadcast() {
        Intent alarmtimeout = new Intent(Alarms.ALARM_TIMEOUT);
        alarmtimeout.putExtra(Alarms.ALARM_INTENT_EXTRA, true);
        sendBroadcast(alarmtimeout);
    }

    private void play() {

        // stop() checks to see if we are already playing.
        stop();

		final AudioManager audioManager =
				(AudioManager) getSystemService(Context.AUDIO_SERVICE);


		if (mypreferences.isSonnerie()) {
			final Uri alert = Uri.parse("android.resource://com.applenty/raw/beep.mp3");


			mMediaPlayer = new MediaPlayer();

			// On error the player is released and the field cleared, so stop() does not touch a
			// released player.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {

					// On responds au fatal error !
					mp.stop();
					mp.release();
					mMediaPlayer = null;

					return true;
				}
			});




			try {



				// Check if we are in a call. If we are, use the in-call alarm
				// resource at a low volume to not disrupt the call.
				if (mTelephonyManager.getCallState()
						!= TelephonyManager.CALL_STATE_IDLE) {
					mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
					setDataSourceFromResource(getResources(), mMediaPlayer,
							R.raw.in_call_alarm);
				} else {
					mMediaPlayer.setDataSource(this,alert);
					mMediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_ALARM),
							audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
				}
				startAlarm(mMediaPlayer);
			} catch (Exception ex) {
				// Fall back on the in-call alarm resource.
				try {
					mMediaPlayer.reset();
					setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.in_call_alarm);
					mMediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_ALARM),
							audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
					startAlarm(mMediaPlayer);
				} catch (Exception ex2) {
					// todo: we should show an error somewhere if this happens.
				}
			}
		}
        // Vibrate the alarm
        if (mypreferences.isVibration()) {
            mVibrator.vibrate(sVibratePattern, 0);
        } else {
            mVibrator.cancel();
        }

        // The timeout is armed even when sound and vibration are both disabled, so the service
        // always ends on its own.
        enableTimeOut();
        // Record the play start time.
        mPlaying = true;
        mStartTime = System.currentTimeMillis();

    }

    private void startAlarm(MediaPlayer player)
            throws java.io.IOException, IllegalArgumentException,
            IllegalStateException {
        final AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // do not play alarms if stream volume is 0 (typically because ringer mode is silent).
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.prepare();
            player.start();
        }
    }

    private void setDataSourceFromResource(Resources resources,
            MediaPlayer player, int res) throws java.io.IOException {
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            // Offset and length are needed because a raw resource is a slice of the shared APK
            // file descriptor.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
        }
    }

    /**
     * Stops alarm audio and vibration and cancels the pending messages.
     */
    public void stop() {
        // mPlaying only guards the audio and vibration teardown. Pending messages are always
        // removed.
        if (mPlaying) {
            mPlaying = false;

            // Stop audio playing
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            // Stop vibrations
            mVibrator.cancel();
        }

        disableKiller();
        disableTimeOut();
    }

    private void disableKiller() {
        mHandler.removeMessages(KILLER);
    }

    private void enableTimeOut() {
        // The value is in seconds. For example, 30 gives a 30000 ms delay.
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(TIMEOUT, Boolean.valueOf(true)),
                ALARM_TIMEOUT_SECONDS * 1000);
    }

    private void disableTimeOut() {
        mHandler.removeMessages(TIMEOUT);
    }
}
