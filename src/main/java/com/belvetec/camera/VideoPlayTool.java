/*
 * Runs one live session with a networked camera over the AVAPIs channel: it sends small IO-control
 * commands to start and stop video, listening and talk, and starts worker threads that carry the
 * media. VideoNetThread receives frames, hands each to the PlayVideoCallBack, keeps recent frames
 * for Screenshots and updates speed and viewer counts. AudioNetThread decodes G.711 audio into the
 * static listAudioData queue, which AudioPlayThread drains into an AudioTrack. AudioRecordThread
 * encodes microphone audio and sends it to the device. The nested threads read their loop flags
 * through the static instance, which playVieo sets. playVieo also sets avIndex, so it has to run
 * before the audio start methods.
 */
package com.belvetec.camera;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.dalravik.AudioJni;
import com.dalravik.G711;
import com.tordarex.AlarmIPC.utils.SafePlusJni;
import com.tutk.IOTC.AVAPIs;
import com.belvetec.dao.SnapshotTableImpl;
import com.belvetec.domain.SnapshotInfo;
import com.belvetec.engine.PlayVideoCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each start method raises a boolean flag and then starts a thread whose loop runs only while that
 * flag holds. Each stop method clears the flag, sends a stop command and joins the thread.
 */
public class VideoPlayTool {
    private AudioTrack mAudioTrack = null;
    private boolean isExit;
    /**
     * Held across the whole of StopAll, so two concurrent StopAll calls cannot both pass the
     * isExit check.
     */
    private ReentrantLock nativeFunctionLock = new ReentrantLock();

    /**
     * Talk and playback both use 8000 Hz mono 16-bit PCM, which is 16000 bytes per second.
     */
    private final static int TalkRate = 8000; // Hz
    private final static int Talkchannels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final static int Talkbits = AudioFormat.ENCODING_PCM_16BIT;  //支持16位和8位

private int onLineNum = 0;
private double DownloadSpeed = 0;
	private String avi_compressor = "h264";
	private long avi_width = 0;
	private long avi_height =0;
	private double avi_fps = 0;
	
   private long NetVsleepTime = 0;
    
	private int avSID;
	private int avIndex ;
    /**
     * Serializes the IO-control sends and the start and stop of threads in the start and stop
     * methods. It also guards creating and releasing mAudioTrack.
     */
    private ReentrantLock nativeVideoTrackLock = new ReentrantLock(); // 视频写AudioTrack锁
	/**
	 * The static nested thread classes have no outer reference and read isPlaySpeak,
	 * isPlayAudioList and isPlaySound through this field. A newer player therefore takes over the
	 * flags that older threads see.
	 */
	public static VideoPlayTool instance=null;
	/**
	 * Only the application context is kept. Screenshots later uses it to open the snapshot table.
	 */
	public VideoPlayTool(Context context,PlayVideoCallBack playVideoCallBack){
		isExit=false;
		mContext=context.getApplicationContext();
		this.playVideoCallBack=playVideoCallBack;
	}
	
	   /**
	    * Screenshots returns null until both values are positive. StopAll resets them to zero.
	    */
	   public void setWidthAndHeight(int width,int height){
		avi_width=width;
		avi_height=height;
	 }
	  private PlayVideoCallBack playVideoCallBack;
	
	public PlayVideoCallBack getPlayVideoCallBack() {
		return playVideoCallBack;
	}

	public void setPlayVideoCallBack(PlayVideoCallBack playVideoCallBack) {
		this.playVideoCallBack = playVideoCallBack;
	}
	  /**
	   * Only gates writing to the AudioTrack. The listen threads keep running, and frames that
	   * arrive while this is off are dequeued and dropped.
	   */
	  public void  startPlaySound(){
		  isPlaySound=true;
	  }
	  
	  public void  stopPlaySound(){
		  isPlaySound=false;
	  }

	 /**
	  * Resets isExit so that a later StopAll tears down again. Returns false when video is already
	  * playing or when the device does not accept the start commands within the retry window.
	  */
	 public  boolean playVieo(int avIndex_,int avSID_,String CustomName,int cCont,String uuId){
		
			isExit=false;
		       this.uuId=uuId;
		    	avIndex= avIndex_;
		 		avSID=avSID_;
			 instance= this;
				// glPlayStart always returns 0 here, so the video start commands are always sent.
				if (glPlayStart() == 0) {
					
					int ret=SetVideoDataStart();
					if(ret!=0){
						return false;
					}
				}
				return true;
				 
	  }
    

    
    /**
     * Creates the AudioTrack on the first call and starts it. Later calls find it non-null and do
     * nothing. The buffer is the platform minimum for the given format.
     */
    private void AudioTrackStart(int Rate, int Bits, int Channels)
    {
		nativeVideoTrackLock.lock();		
  	    if(mAudioTrack == null)
    		{
    		    //缓冲大小
	    		int bufsize = AudioTrack.getMinBufferSize(Rate, Channels, Bits);
	    		//创建AudioTrack
	    		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,       
	    				Rate, Channels, Bits, bufsize, AudioTrack.MODE_STREAM);
	    		
	    		mAudioTrack.play();

    		}  
  	    
		nativeVideoTrackLock.unlock();

    }
    
    /**
     * Not locked. A write that comes after AudioTrackStop has nulled the track is skipped.
     */
    private void AudioTrackWrite(byte[] data, int Offset, int len)
    {
    	if(mAudioTrack != null)
    		mAudioTrack.write(data, Offset, len); //往track中写数据
    }
 
    private Thread videoNetThread = null;
    private Thread audioNetThread = null;
    private Thread audioPlayThread = null;
    private Thread audioRecordThread = null;
    /**
     * Runs on the caller's thread and blocks until the video receive thread has ended.
     */
    public void StopAll()
    {    
    	// The video loop tests this flag, so clearing it first lets the join below finish once the
    	// current receive call returns.
    	this.isPlayVideo = false;
    	if (videoNetThread != null) {
            try {
                videoNetThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoNetThread = null;
        }     
    	
    	nativeFunctionLock.lock();
    	
		// Teardown runs once per session. A second call finds isExit already true and only takes
		// and releases the lock.
		if (!isExit) {
			isExit = true;
			    avi_compressor = "";
			    avi_width = 0;
			    avi_height = 0;
			    avi_fps = 0; 
	  
		// The video stop command is sent on a separate thread, so the caller does not wait for it.
		new Thread(
			new Runnable() {
				public void run() {
                       SetVideoDataStop();
				}
          }).start();

          
			// AudioListStop joins two threads, so it is run off the caller's thread as well.
			if(isPlayAudioList){
				Log.e("ttt", "退出监听" );   
				new Thread(
						new Runnable() {
							public void run() {
			                       AudioListStop();
							}
				  }).start();
			}
			if(isPlaySpeak){
				Log.e("ttt", "退出对讲" );  
				AudioTalkStop() ;
			}
				glPlayStop();
	        Log.e("ttt", "退出全部" );   
		    
		}
		nativeFunctionLock.unlock();

    }
    private boolean closed= false;
    /**
     * Joins videoThread only while closed is true. The flag is cleared first, so a repeated call
     * does nothing.
     */
    private void glPlayStop(){
    	// 停止绘制线程
		if(closed==true){
			closed=false;
			if(videoThread!=null){
				try {
					videoThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
   
    private boolean isPlayVideo = false;
    private boolean isPlayAudioList = false;
    private boolean isPlaySound;
    private boolean isPlaySpeak = false;
     
	  /**
	   * Stopping goes through an AsyncTask because AudioTalkStopAction joins the recorder thread.
	   */
	  public void  AudioTalkStop() {
		
		  AudioTalkStopAsync task= new AudioTalkStopAsync();
			task.execute();
	        
	 }
	 
	 /**
	  * Does nothing when talk is not active, so repeated stops are harmless.
	  */
	 private void  AudioTalkStopAction() {
		 if(isPlaySpeak){
	        nativeVideoTrackLock.lock();
			
			isPlaySpeak = false;

	    	byte[] ioMsg = new byte[8];
	    	
	    	for(int i=0; i<ioMsg.length; i++)
	    		ioMsg[i] = 0;
	    	
			// Sends command 849 with an 8-byte all-zero payload. A failure is only printed, and
			// the thread is still joined.
			int ret = AVAPIs.avSendIOCtrl(avIndex,849,
					ioMsg, ioMsg.length);
	        if (ret < 0){
				System.out.printf("avSendIOCtrl failed[%d]\n", ret);
			}			
	
			// The recorder loop tests instance.isPlaySpeak, so it ends after its current read and
			// send. The record thread does not take this lock, so holding it during the join
			// cannot deadlock.
			if (audioRecordThread != null) {
	           try {
	        	   audioRecordThread.join();
			    } catch (InterruptedException e) {
			        System.out.println(e.getMessage());
			    }
	        }
			
			nativeVideoTrackLock.unlock()     ;
		 }
		 
	 }
	 /**
	  * Sends command 769 with a zero payload under the same lock as the other commands. A failure
	  * is only printed.
	  */
	 private void stopList(){
		 nativeVideoTrackLock.lock();
		 
		 byte[] ioMsg = new byte[8];
		 for(int i=0; i<ioMsg.length; i++)
				ioMsg[i] = 0;
		 int ret = AVAPIs.avSendIOCtrl(avIndex, 769,
                 ioMsg, ioMsg.length);
		if (ret < 0) {
			System.out.printf("avSendIOCtrl failed[%d]\n", ret);
		}
		 nativeVideoTrackLock.unlock();
	 }
	 /**
	  * Clears both audio flags before joining, so both audio loops see the change on their next
	  * check.
	  */
	 public void AudioListStop(){
		 if(isPlayAudioList){
		  isPlayAudioList = false;
		  isPlaySound=false;
		  // The stop command is sent from its own thread and is not ordered against the joins that
		  // follow.
		  new Thread(	
			new Runnable() {
				public void run() {
                       stopList();
				}
          }).start(); 
			// Waits first for the receiver and then for the player. The player releases the
			// AudioTrack as its last step.
			try {
				if (audioNetThread != null) {
				
					audioNetThread.join();
				}		
			} catch (Exception ex) {
				Log.e("ttt", " AudioListStop Exception2 " );
			}
			try {
				if (audioPlayThread != null)
					audioPlayThread.join();
			} catch (Exception ex) {
				Log.e("ttt", " AudioListStop Exception3 " );
			}
		
		 }
		}

	 
	  
	  
	 
	/**
	 * Sends video stop command 767, then joins the video thread if it is still recorded.
	 */
	private void SetVideoDataStop(){
		
		    nativeVideoTrackLock.lock();
		    isPlayVideo = false;
			byte[] ioMsg = new byte[8];
			for(int i=0; i<ioMsg.length; i++)
				ioMsg[i] = 0;
			
			int ret = AVAPIs.avSendIOCtrl(avIndex, 767,
					ioMsg, ioMsg.length);
	        if (ret < 0){
	             System.out.printf("ipcam_stop failed[%d]\n", ret);
	        }
	        
	        if (videoNetThread != null) {
	            try {
	                videoNetThread.join();
	            } catch (InterruptedException e) {
	                System.out.println(e.getMessage());
	            }
	        }
	
		nativeVideoTrackLock.unlock();
	}
	
	/**
	 * After this, the next AudioTrackStart builds a new track.
	 */
	private void AudioTrackStop(){
		nativeVideoTrackLock.lock();
		
        if(mAudioTrack != null){
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        
    	nativeVideoTrackLock.unlock();
    }
	
	public double getAviFps(){
		return avi_fps;
	}
	
	public long getAviWidth(){
		return avi_width;
	}
	public long getAviHeight(){
		return avi_height;
	}
	public int getOnLineNum(){
		return onLineNum;
	}
	public double getDownloadSpeed(){
		return DownloadSpeed;
	}
	private  int  glPlayStart(){
		return 0;
	}
	/**
	 * Falls back to the download cache directory when external storage is not mounted.
	 */
	private static String getSDPath() {
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return hasSDCard ? Environment.getExternalStorageDirectory().toString()
				: Environment.getDownloadCacheDirectory().toString();
	}
	 /**
	  * Returns -1 when listening is already active, the negative device code when command 768
	  * fails, and 0 once both audio threads are running.
	  */
	 public int AudioListStart() {
		 
		 if(isPlayAudioList)
			 return -1;
		 
			nativeVideoTrackLock.lock();
			byte[] ioMsg = new byte[8];
			for (int i = 0; i < ioMsg.length; i++)
				ioMsg[i] = 0;
			Log.e("发送监听", String.valueOf(avIndex));
			int ret = AVAPIs.avSendIOCtrl(avIndex,
					768, ioMsg,
					ioMsg.length);
			// The lock has to be released on this early return, or every later command would
			// block.
			if (ret < 0) {
				nativeVideoTrackLock.unlock();
				return ret;
			}
			// Both flags are set before the threads start, because the two loops exit at once
			// while isPlayAudioList is false.
			isPlayAudioList=true;
			isPlaySound=true;
			audioPlayThread = new Thread(new AudioPlayThread(), "AudioPlay Thread");
			audioPlayThread.start();
	
			audioNetThread = new Thread(new AudioNetThread(avIndex,playVideoCallBack), "AudioNet Thread");
			audioNetThread.start();
			nativeVideoTrackLock.unlock();
			return 0;

	 }
	 /**
	  * Returns at once. The callback receives 0, -1 or the device error code from a background
	  * thread, not from the caller's thread.
	  */
	 public  void AudioTalkStart( AudioTalkStartActionCallBack callBack) {
			AudioTalkStartAsync task= new AudioTalkStartAsync(callBack);
			task.execute();
     }
	 
	 /**
	  * Refuses with -1 when talk is already on. Otherwise it sends command 848 and starts the
	  * recorder thread on the current avSID.
	  */
	 private int  AudioTalkStartAction( AudioTalkStartActionCallBack callBack) {
     
		 if(isPlaySpeak){
			 Log.e("ttt", "对讲s失败，已经在对讲" );   
			 if(callBack!=null)
				 callBack.startRet(-1);
			return -1;
		 }
			 
		Log.e("ttt", "对讲1 closedAudioRecord == false" );   
    	
		nativeVideoTrackLock.lock();
		byte[] ioMsg = new byte[8];
		for (int i = 0; i < ioMsg.length; i++)
			ioMsg[i] = 0;
		// Only the first payload byte is set for the start command. The stop command 849 sends all
		// zeros.
		ioMsg[0] = 1;

		int ret = AVAPIs.avSendIOCtrl(avIndex, 848, ioMsg, ioMsg.length);
		if (ret < 0) {
			System.out.printf("avSendIOCtrl failed[%d]\n", ret);
			nativeVideoTrackLock.unlock();
			if(callBack!=null)
				 callBack.startRet(ret);
			return ret;
		}
		
		// isPlaySpeak must be true before the recorder thread starts, or its loop could exit at
		// once. The lock is held across both steps.
		isPlaySpeak = true;
		audioRecordThread = new Thread(new AudioRecordThread(avSID),
				"AudioRecord Thread");
		audioRecordThread.start();

		nativeVideoTrackLock.unlock();
		if(callBack!=null)
			 callBack.startRet(0);
		return 0;
	}
   
    
    /**
     * Returns -1 after calling playVideoFail when video is already running. Otherwise it sends
     * command 255 and then command 511, each retried until the device accepts it.
     */
    private int SetVideoDataStart(){
		
    	// A second start while playing is refused, so only one video receive thread runs at a
    	// time.
    	if(isPlayVideo){
    		if(playVideoCallBack!=null)
    			playVideoCallBack.playVideoFail();
    		return -1;
    	}
		  byte [] ioMsg   = new byte[8];
          // The timeout compares whole seconds, so the wait runs from just over 5 s to about 6 s.
          // A start at 10.9 s is truncated to 10 and stops at 16.0 s, which is 5.1 s later, while
          // a start at 10.0 s waits the full 6 s.
          long  startTime=System.currentTimeMillis()/1000;
	         // retry the command until the device accepts it or more than 5 s pass
	         while (true) {
		 		int ret = AVAPIs.avSendIOCtrl(avIndex, 255, ioMsg, ioMsg.length);
	            if (ret < 0){
	            	SystemClock.sleep(100);
	            	long  endTime=System.currentTimeMillis()/1000;
	            	if(endTime-startTime>5){
		        		Log.e("ttt", "发送查看视频超时" );   
		        		return -1;
		        	}
	            
	            		
	            }else break;	             
	         }
	         
	    
	         // The second command has a fresh 8-byte zero payload and its own 5-second window.
	         // This one is sent under the lock.
	         ioMsg   = new byte[8];
	      	 startTime=System.currentTimeMillis()/1000;
		    nativeVideoTrackLock.lock();
			int ret;
			while(true){
	         ret = AVAPIs.avSendIOCtrl(avIndex, 511, ioMsg, ioMsg.length);
	        
	        if (ret < 0){
	        	SystemClock.sleep(100);
	        	long  endTime=System.currentTimeMillis()/1000;
	        	if(endTime-startTime>5){
	        		Log.e("ttt", "发送查看视频超时" );   
	        		nativeVideoTrackLock.unlock();
	        		return -1;
	        	}
	        }else{
	        	break;
	        }
			}
	        if (ret < 0) {
	        	Log.e("ttt", "init 初始化失败 avSendIOCtrl failed[%d] "+ret );
	            isPlayVideo=false;
	            nativeVideoTrackLock.unlock();
	    
	            return ret;
	        }else{
	        	// The flag must be true before the thread starts, or its loop would exit at once.
	        	isPlayVideo = true;
	        	// When a receive thread is already recorded, no new thread is started. StopAll
	        	// clears the field after its join.
	        	if(videoNetThread == null )
				{
		            videoNetThread = new Thread(new VideoNetThread(avIndex), "VideoNet Thread");
		            videoNetThread.start();
				}
	        }

			nativeVideoTrackLock.unlock();
			
			return 0;
	}

    Context mContext;
	/**
	 * The newest frame is kept at index 0 and at most nine frames are kept. The video thread
	 * writes to the list while Screenshots reads it, hence the synchronized wrapper.
	 */
	public List<byte[]> screenshotsBuff=Collections.synchronizedList(new ArrayList<byte[]>());
	
	 
	 /**
	  * Decodes the newest kept frame to a JPEG under getSDPath()/belvetec/uuId/ and adds a
	  * snapshot row. Returns the file path, or null when there is no frame, no size, or the
	  * capture fails.
	  */
	 public String Screenshots(){
		 byte[] videoBuffer= null;
		 if(screenshotsBuff!=null&&screenshotsBuff.size()>0){
			 videoBuffer= screenshotsBuff.get(0);
		 }else{
			 return null;
		 }
		 
		 // The native decoder needs the frame size that setWidthAndHeight supplied.
		 if(avi_height<=0||avi_width<=0){
			    return null;
	         }
		 SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		 String date =dateFormat.format(new Date());
		  // One folder per device, taken from uuId, with a file name from the current time in
		  // milliseconds, for example 1700000000000.jpg.
		  String filePath = getSDPath() + File.separator + "belvetec"
					+ File.separator + uuId + File.separator;

			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			  String fileName = System.currentTimeMillis() + ".jpg";
			  File f = new File(filePath, fileName);
		 
	     if(!f.getParentFile().exists()){
	    	 f.getParentFile().mkdirs();
	     }
	       Log.e("ttt", "videoBuffer.length "+videoBuffer.length+" avi_width"+avi_width+"avi_height "+avi_height  );
	       
		 // The frame size is narrowed to int for the native call. Only a positive result is
		 // treated as a written JPEG.
		 int res = SafePlusJni.captureJpgFromH264(videoBuffer, (int)avi_width, (int)avi_height, videoBuffer.length, f.getPath());
				// The snapshot row stores the same path and file name that was written, with the
				// time formatted as yyyy-MM-dd HH:mm:ss.
				if(res>0){
					 String path= f.getPath();
					    SnapshotInfo snapshotInfo=new SnapshotInfo();
					    snapshotInfo.path=path;
					    snapshotInfo.deviceUuid=uuId;
					    snapshotInfo.dateTime=date;
					    snapshotInfo.fileName=fileName;
					    SnapshotTableImpl snapshotTableImpl=new SnapshotTableImpl(mContext);
					    snapshotTableImpl.insertSnapshot(snapshotInfo);
					    return path;
				}else{
					   return null;
				}
	 }
	 
	 
	 
	 public String uuId;
	 private Thread videoThread=null;

	//接收视频消息
    private class VideoNetThread implements Runnable {
        /**
         * A 1 MiB receive buffer holds one whole frame. Each frame also carries a 16-byte info
         * header.
         */
        static final int VIDEO_BUF_SIZE = 1048576;
        static final int FRAME_INFO_SIZE = 16;

        private long TimeCnt = 0;
        private int avIndex;
        public VideoNetThread(int avIndex)
        {
            this.avIndex = avIndex;
        }
        
        @Override
        public void run() {
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
            int[] outBufSize = new int[1];
            int[] outFrmSize = new int[1];
            int[] outFrmInfoBufSize = new int[1];
            int[] outFrmNo = new int[1];
            long FrameCur = 0;
            long downloadSize = 0;
            outBufSize[0] = 0;
            outFrmSize[0] = 0;
            outFrmInfoBufSize[0] = 0;
            long CurT = System.currentTimeMillis(); // 作初始化的时间取值
            
            // Ends when StopAll clears isPlayVideo, when isExit is set, when a sleep is
            // interrupted, or when the session reports close, timeout or an unusable state.
            while (isPlayVideo && !isExit)
            {
                int ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, videoBuffer.length, 
                        outBufSize, outFrmSize, frameInfo, FRAME_INFO_SIZE, 
                        outFrmInfoBufSize, outFrmNo);
                if (ret == -20012) { // no frame ready yet
                    // With no frame ready, the thread polls again after 20 ms when NetVsleepTime
                    // is positive and after 25 ms otherwise.
                    if(instance.NetVsleepTime> 0)
                     try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        System.out.println(e.getMessage());
                        break;
                    }else
                    	try {
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            System.out.println(e.getMessage());
                            break;
                        }
                    
                }
                else if (ret == -20014)
                {
                    // Lost and incomplete frames are only logged, and the loop goes on to the next
                    // read.
                    System.out.printf("[%s] Lost video frame number[%d]\n", Thread.currentThread().getName(), outFrmNo[0]);
                }
                else if (ret == -20013) {
                    System.out.printf("[%s] Incomplete video frame number[%d]\n", Thread.currentThread().getName(), outFrmNo[0]);
                }
                else if (ret == -20015) {
                    // This code and the two that follow end the thread. isPlayVideo keeps its
                    // value.
                    System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
                    break;
                }
                else if (ret == -20016) {
                    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
                    break;
                }
                else if (ret == -20010) {
                    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
                    break;
                }
                else if (ret > 0x00)
                {
                	
                	// A positive ret is the frame's byte count. Byte 4 of the frame selects
                	// whether it is kept for screenshots.
                	byte   tpe=videoBuffer[4];
                	
            		// The callback gets an exact-length copy because videoBuffer is reused on the
            		// next receive.
            		byte [] buf=new byte[ret];
               	    System.arraycopy(videoBuffer, 0, buf, 0, ret);
                	// keep the latest 103-type frames for screenshots
                	if(tpe==103){
                		byte [] vBuf=new byte[ret];
                   	    System.arraycopy(videoBuffer, 0, vBuf, 0, ret);
                		// The frame is added at the front and the tenth entry is then dropped. A
                		// list of 9 grows to 10 and is trimmed back to 9, so Screenshots always
                		// sees the newest kept frame at index 0.
                		screenshotsBuff.add(0, vBuf);
                		if(screenshotsBuff.size()>=10){
                			screenshotsBuff.remove(9);
                		}
                	}

	                   if(playVideoCallBack!=null){
	                	 
                    playVideoCallBack.playVideo(buf ,frameInfo);
	                   }
                    
                    // The info header's first two bytes form the frame type. Only frames of type
                    // 0x4E count toward speed and viewer statistics.
                    int datatype = frameInfo[0] | (frameInfo[1]<< 8);
                    if (ret>0 && datatype==0x4E)
                    {
                    	// Bytes are summed over 60 frames, and the next frame turns them into bits
                    	// per millisecond, which is kbit/s. For example, 150000 bytes over 2000 ms
                    	// gives 1200000 / 2000 = 600. The frame that triggers the calculation is
                    	// not added to the sum.
                    	if (FrameCur >= 60) {
                            FrameCur = 0; 
                            TimeCnt =System.currentTimeMillis();
                            double FramTolTime = TimeCnt - CurT;
                            CurT = TimeCnt;    	// 记录本次统计的时刻
                            DownloadSpeed = downloadSize*8.0/FramTolTime;
                            downloadSize=0;
                        }
                        else {
                            FrameCur++;
                            downloadSize+=ret;
                        }
						// Restores the codec name after StopAll has emptied it.
						if (instance.avi_compressor.isEmpty()) {
							instance.avi_compressor = "h264";
						}

						// The viewer count is read from byte 4 of the frame info header.
						onLineNum = frameInfo[4];
                    }
                }
            }
            Log.e("ttt", "退出视频exit video" );   
        }
    }
    
    
    
    /**
     * Captures 20 ms microphone blocks, encodes them to G.711 and sends them on an AV server
     * channel opened over avSID, until talk is switched off or sending fails.
     */
    private static class AudioRecordThread implements Runnable
    {
        public AudioRecord Record = null;
        public int BufferSize = 0;
        
        final static int FRAME_INFO_SIZE = 16;
        final static byte MEDIA_CODEC_AUDIO_ADPCM = (byte)0x8B;   
        final static byte MEDIA_CODEC_AUDIO_G711_U = (byte)0x89;
        final static byte AUDIO_SAMPLE_8K = 0x00;   
        final static byte AUDIO_DATABITS_16 = 0x01;   
        final static byte AUDIO_CHANNEL_MONO = 0x00;
        
        private int avSID;
        
        public AudioRecordThread(int avSID)
        {
            this.avSID = avSID;
        }
        
        public void run()
        {
            // 320 bytes is 160 16-bit samples, which is 20 ms at 8000 Hz.
            if(BufferSize != 320)
            {
                BufferSize = 320;
            }
            
            // The recorder's own buffer may not be below the platform minimum, or it fails to start.
            Record = new AudioRecord(MediaRecorder.AudioSource.MIC, TalkRate, 
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(BufferSize, AudioRecord.getMinBufferSize(TalkRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            byte[] buffer = new byte[BufferSize];
            byte[] EncOutbuffer = new byte[BufferSize];
           
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            for(int i=0; i<frameInfo.length; i++)
                frameInfo[i] = 0;
			// Each sent frame is tagged as G.711 u-law. Byte 2 packs rate, bits and channels as
			// (0<<2)|(1<<1)|0, which equals 2.
			frameInfo[0] = MEDIA_CODEC_AUDIO_G711_U;
			frameInfo[1] = 0;
			frameInfo[2] = ((AUDIO_SAMPLE_8K << 2) |
					(AUDIO_DATABITS_16 << 1) |
					(AUDIO_CHANNEL_MONO));
            
            // When the server channel cannot be opened, the recorder is released without having
            // started and the thread returns.
            int avIndex = AVAPIs.avServStart(avSID, null, null, 50, 0, 1);
            if(avIndex < 0)
            {
                try {
                	Record.release();
                	Record = null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

                return;
            }
   
            
            try {
            	Record.startRecording();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
            
            int dataLen;
            
            // Each pass reads one block, and a read that returns zero or less ends the loop.
            while(instance.isPlaySpeak)
            {            
                int bufferReadResult = Record.read(buffer, 0, buffer.length);
                if(bufferReadResult <= 0)
                {
                    break;
                }
                
                // g711encode returns the encoded length, and only that many bytes are sent.
                dataLen = AudioJni.g711encode(buffer, EncOutbuffer, bufferReadResult);    
                
                int ret = AVAPIs.avSendAudioData(avIndex, EncOutbuffer, dataLen, frameInfo, FRAME_INFO_SIZE);
                if(ret == -20015)
                {
                    System.out.printf("thread_AudioFrameData: AV_ER_SESSION_CLOSE_BY_REMOTE\n");
                    break;
                }
                else if(ret == -20016)
                {
                    System.out.printf("thread_AudioFrameData: AV_ER_REMOTE_TIMEOUT_DISCONNECT\n");
                    break;
                }
                else if(ret < 0)
                {
                    System.out.printf("avSendAudioData error[%d]\n", ret);
                    break;
                }
            }
            
            // The server channel is closed before the recorder is stopped, on every way out of the
            // loop.
            AVAPIs.avServStop(avIndex);
 
            try {
            	  if(Record != null){
            		  Record.stop();
            		  Record.release();
            	  }
				Record = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
   
        }
    }
    
    
    //停止对讲
    private class AudioTalkStopAsync extends AsyncTask<Void,Integer,Boolean> {
		

    	public AudioTalkStopAsync() {

		}


		/**
		 * Runs the stop on a background thread so the join inside it does not block the caller.
		 */
		@Override
				protected Boolean doInBackground(Void... params) {
		    	   AudioTalkStopAction();

					return null;
				}
			}

  //开始对讲
	private class AudioTalkStartAsync extends AsyncTask<Void, Integer, Boolean> {
		 AudioTalkStartActionCallBack callBack;
		 

		public AudioTalkStartAsync(AudioTalkStartActionCallBack callBack) {
			this.callBack=callBack;
		}

		/**
		 * The result of AudioTalkStartAction reaches the caller only through the callback. The
		 * task's own result is null.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
	    	   AudioTalkStartAction(callBack);

			return null;
		}
	}
	
	
	/**
	 * Receives 0 on success or a negative code. It is called from a background thread.
	 */
	public interface AudioTalkStartActionCallBack{
		public void startRet(int ret);
	}
    
	
	
    /**
     * The single consumer of listAudioData. It feeds the AudioTrack until listening stops and then
     * releases the track.
     */
    private static class AudioPlayThread implements Runnable {
    	 @Override
        public void run() {
            byte[] PcmBuffer;
            
            while(instance.isPlayAudioList){
            	// When the queue is empty, the thread polls again after 10 ms.
            	if(listAudioData.size()>0){
            		PcmBuffer=listAudioData.get(0);
            		listAudioData.remove(0);
            	}else{
            		SystemClock.sleep(10);
            		continue;
            	}
            	if(PcmBuffer==null){
            		SystemClock.sleep(10);
            		continue;
            	}

                // While sound is off, frames are still taken from the queue and discarded, so the
                // queue does not fill up with old audio.
                if(instance.isPlaySound ){
					instance.AudioTrackStart(TalkRate, Talkbits, Talkchannels);
					instance.AudioTrackWrite(PcmBuffer,0, PcmBuffer.length);
				}
            }
            // The track is released only here, after the loop, so playback restarts with a fresh
            // track on the next listen.
            instance.AudioTrackStop();
    	 }
		
	}
    /**
     * Static, so it is shared by every instance. The network thread produces entries and the play
     * thread consumes them.
     */
    static List<byte[]> listAudioData=Collections.synchronizedList(new ArrayList<byte[]>());//音频缓冲区;
    
    /**
     * Receives audio frames on avIndex, decodes the two G.711 variants to 16-bit PCM, hands a copy
     * to the callback and queues the PCM for playback.
     */
    private static class AudioNetThread implements Runnable {
        static final int AUDIO_BUF_SIZE = 1024;
        static final int FRAME_INFO_SIZE = 16;
        private int avIndex;
        private PlayVideoCallBack playVideoCallBack;
    	
        public AudioNetThread(int avIndex,PlayVideoCallBack playVideoCallBack)
        {
            this.avIndex = avIndex;
            this.playVideoCallBack= playVideoCallBack;
        }
        
        @Override
        public void run() {
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
            int ret;
            boolean FirstAudioTrack = true;
          
            
            while (instance.isPlayAudioList)
            {
                // A negative count means the channel failed, and this ends the thread.
                ret = AVAPIs.avCheckAudioBuf(avIndex);
                if (ret < 0) {
                    System.out.printf("[%s] avCheckAudioBuf() failed: %d\n", Thread.currentThread().getName(), ret);
                    break;
                }
                
                // Waits until at least 3 frames are buffered before reading, checking again every
                // 10 ms.
                if (ret < 3) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        System.out.println(e.getMessage());
                        break;
                    }
                    continue;
                }
                
                int[] outBufSize = new int[1];
                ret = AVAPIs.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, 
                        frameInfo, FRAME_INFO_SIZE, outBufSize);

                if (ret == -20015)
                {
                    System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
                    break;
                }
                else if (ret == -20016) {
                    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
                    break;
                }
                else if (ret == -20010) {
                    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
                    break;
                }
                else if (ret == 20014) {
                    continue;
                }

                // The mask keeps only the low byte, so a codec byte 0x89 that Java reads as -119
                // still becomes 137 and matches the first case.
                int datatype = frameInfo[0] + ((frameInfo[1]) << 8) & 0xff;
                // Byte 2 holds three flags: bit 2 is the sample rate, bit 1 the data bits and bit
                // 0 the channel count. A value of 2 decodes to rate 0, 16-bit and mono.
                byte samplerate = (byte)((frameInfo[2]&(0x01<<2))>>2);
                byte databits = (byte)((frameInfo[2]&(0x01<<1))>>1);        //1 16bit; 0 8bit
                byte channel = (byte)(frameInfo[2]&0x01);                   //   0 MONO;   1  STERO
                
                
                  if(FirstAudioTrack)
                {
                    FirstAudioTrack=false;
                
                    switch (samplerate) {
                        	default:
                        		break;
                    }                	
                }             
                
                switch(datatype){
                	case 0x89: 
                	   
                		if(ret > 0){
                			try 
                			{
                				// Each 8-bit G.711 byte decodes to one 16-bit sample, so 160
                				// received bytes become 320 PCM bytes.
                				byte[] PcmBuffer = new byte[ret*2];
                				AudioJni.g711decode(audioBuffer,PcmBuffer,ret);

                				if(playVideoCallBack!=null){
                					
                				
                				// The callback gets its own copy, separate from the array that
                				// goes into the playback queue.
                				byte [] saveAudio=new byte[PcmBuffer.length];
                          	    System.arraycopy(PcmBuffer, 0, saveAudio, 0, saveAudio.length);
                          	    playVideoCallBack.playAudio(saveAudio);
                				}
                	            // The check lets the queue reach 21 entries. A frame that arrives
                	            // when 21 are already waiting is dropped for playback, but the
                	            // callback still receives it.
                	            if(listAudioData.size()<=20)
                	                listAudioData.add(PcmBuffer);
                				PcmBuffer=null;
                			 }catch(Exception e){
                				 e.printStackTrace();
                			 }
                		}
                	    break;
                	case  0x8a: 
                 		if(ret > 0){
                			try 
                			{
                				byte[] PcmBuffer = new byte[ret*2];
                				// Type 0x8a is decoded by the Java G711 class rather than the
                				// native one, with the same doubling of the output size.
                				G711.decode(audioBuffer,0,ret,PcmBuffer);

                				if(playVideoCallBack!=null){
                				
                				byte [] saveAudio=new byte[PcmBuffer.length];
                          	    System.arraycopy(PcmBuffer, 0, saveAudio, 0, saveAudio.length);
                          	    playVideoCallBack.playAudio(saveAudio);
                				}
                	            if(listAudioData.size()<=20)
                	    			 listAudioData.add(PcmBuffer);
                				PcmBuffer=null;
                			 }catch(Exception e){
                				 e.printStackTrace();
                			 }
                		}
                			
                		break;
                }
            }
        }
    }
}
