/*
 * Plays short audio files from the resource folder with MediaPlayer around speech synthesis: the
 * didong.mp3 prompt tone before speaking, and optionally background.mp3 after it. Only one player
 * exists at a time, since startPlay first releases the previous one. When the prompt tone
 * completes or fails, the listener's onTtsSoundPlayStop is called; after a normal completion the
 * background track starts if the BG_AUDIO_STATUS_TAG preference is true, and it is restarted each
 * time it completes while the TtsServcie is in TTS mode and PLAYING_STATE.
 */
package com.alnora.gwfttx.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

import java.io.File;
import java.io.IOException;

//tts提示音类
public class TtsSound implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener
{
	private MediaPlayer mPlayer = null;
	/**
	 * Records which file the current player holds, so the callbacks can tell the prompt tone from
	 * the background track.
	 */
	private String currentPlayUrl="";
	private OnTtsSoundChangedListener mChangeListener = null;
	/**
	 * With this constructor no listener is set, so the end of the tone notifies nobody.
	 */
	public TtsSound()
	{
		
	}

	public void setTtsSoundChangedListener(OnTtsSoundChangedListener listener)
	{
		mChangeListener = listener;
	}

	public TtsSound(OnTtsSoundChangedListener listener)
	{
		setTtsSoundChangedListener(listener);
	}

	public void startTtsSound()
	{
		startDiDongPaly();
	}


	public void stopTtsSound()
	{
		stopPlayback();
	}

	public void pauseTtsSound()
	{
		if (mPlayer != null)
		{
			mPlayer.pause();
		}
	}

	public void restartTtsSound()
	{
		if (mPlayer != null)
		{
			mPlayer.start();
		}
	}

	/**
	 * If the file does not exist, nothing plays and the listener is never called, so TtsServcie
	 * does not go on to synthesize.
	 */
	private void startPlay(String url)
	{
		stopPlayback();
		File f = new File(url);
		if (f.exists())
		{
			mPlayer = new MediaPlayer();
			try
			{
				currentPlayUrl = url;
				mPlayer.setDataSource(currentPlayUrl);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnErrorListener(this);
				mPlayer.setOnBufferingUpdateListener(this);
				mPlayer.setOnPreparedListener(this);
				mPlayer.prepare();

			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				// On failure the player is released and the tone counts as ended, as on a player
				// error; other exceptions from the calls above are not caught.
				onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IOException e)
			{
				e.printStackTrace();
				onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void startDiDongPaly()
	{
		startPlay(DefinitionAdv.getResourcefolder()+File.separator+"raw/didong.mp3");
	}

	private void startBackgroundPlay()
	{
		startPlay(DefinitionAdv.getResourcefolder()+File.separator+"raw/background.mp3");
	}

	/**
	 * Setting the field to null makes later pause, restart and stop calls do nothing.
	 */
	private void stopPlayback()
	{
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// The broken player is released; a failed prompt tone still lets synthesis start.
		// Returning true marks the error as handled, so onCompletion is not called.
		if (mp != null && mp == mPlayer)
		{
			mPlayer.release();
			mPlayer = null;
			if (mChangeListener != null && currentPlayUrl.equalsIgnoreCase(DefinitionAdv.getResourcefolder()+
					File.separator+"raw/didong.mp3"))
			{
				mChangeListener.onTtsSoundPlayStop();
			}
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// The listener is called before the tone player is released, so synthesis starts while
		// this player still exists.
		TtsServcie tts = MyApp.getInstance().getTtsServcie();
		String playPath=DefinitionAdv.getResourcefolder()+
				File.separator+"raw/didong.mp3";
		if (currentPlayUrl.equalsIgnoreCase(playPath))
		{
			if (mChangeListener != null)
			{
				mChangeListener.onTtsSoundPlayStop();
			}
			
			Boolean bgAudioStatus = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
			.getBoolean(
					"BG_AUDIO_STATUS_TAG",
					false);
			stopPlayback();
			if (bgAudioStatus) {
				startBackgroundPlay();	
			}
			
			
		} else if (tts.IsTTSMode&&tts.getState()==TtsServcie.PLAYING_STATE&&currentPlayUrl
				.equalsIgnoreCase(DefinitionAdv.getResourcefolder()+
						File.separator+"raw/background.mp3"))
		{
			// Restarting the same player repeats the background track for as long as speech is
			// playing.
			if (mPlayer!=null)
			{
				mPlayer.start();
			}
			
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (mp != null && mp == mPlayer)
		{
			// The tone plays at 30% volume on both channels.
			mp.setVolume(0.3f, 0.3f);
			mp.start();
		}

	}

	// 提示音播放结束监听接口
	public interface OnTtsSoundChangedListener
	{
		public void onTtsSoundPlayStop();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{

	}
}
