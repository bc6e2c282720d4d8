/*
 * Plays a stream of bitmaps as video on a SurfaceView. Producers push frames through addImg into
 * the synchronized bitMapCaches queue. A DrawThread started in surfaceCreated locks the canvas
 * whenever the queue has frames and calls onDraw, which takes the head frame, scales it to the
 * size given to init, rotates it in full-screen mode, draws it and recycles it. The first frame
 * drawn after startVideo hides the progress view and fires the load-complete listener through
 * HandleUtil. clear() empties the queue and wipes the surface on start, on stop and on each
 * surface callback.
 */
package com.veldetra.shikealarm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.veldetra.shikealarm.util.CalcViewUtil;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private DrawThread drawThread;
	private Context context;
	private int timeInterval;
	/**
	 * Guards startVideo and stopVideo, so repeated calls in the same state do not clear the
	 * surface again.
	 */
	private Boolean isStart = false;
	private Timer tiemrForSignal = null;
	private TimerTask timeTaskForSignal = null;
	private Boolean bCanShowImage = false;
	private int screenWidth;//屏幕宽度
	
	
	// 下面是播放图片的代码
	private Object lock = new Object();
	/**
	 * Shared by producer threads, the draw thread and clear(). The wrapper makes each single call
	 * atomic, but a size check followed by get or remove is not, which is why the draw loop
	 * tolerates IndexOutOfBoundsException.
	 */
	private List<ImgModel> bitMapCaches = Collections.synchronizedList(new ArrayList<ImgModel>());
	private boolean isCanPlay=false;//首次更新圖像之后修改為可播放狀態
	private View mProgressBar;
	private OnVideoLoadCompleteListener mVideoLoadCompleteListener=null;
	private int width,height;//传进来的宽高
	private boolean isFullScrean=false;//是否是全屏
	public VideoView(Context context,View mProgressBar) {
		super(context);
		this.mProgressBar=mProgressBar;
		this.context=context;
		holder = getHolder();
		holder.addCallback(this);
		//设置surface像素格式为RGBA_8888
		holder.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * 宽高信息
	 * @param width
	 * @param height
	 */
	public void init(int width,int height,boolean isFullScrean){
		this.width=width;
		this.height=height;
		this.isFullScrean=isFullScrean;
		screenWidth = DisplayUtils.getScreenWidth(context);
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		clear();
		// Each time the surface is created, a new draw thread starts on the fresh holder.
		drawThread = new DrawThread(holder);
		drawThread.isRun = true;
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		clear();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		clear();
		// The thread stops at its next check of isRun; it is not joined, so it may finish one more
		// pass after this method returns.
		drawThread.isRun = false;
		drawThread = null;
	}

	/**
	 * 刷新图片
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!bitMapCaches.isEmpty()) {
			Bitmap gBitmap = bitMapCaches.remove(0).bitmap;// onDraw(Canvas canvas) 方法运行在画图的子线程，所以必须同步集合，不然会出现
															// java.util.ConcurrentModificationException
			if (gBitmap == null || gBitmap.isRecycled())// 图片为空或已回收则不绘制
			{
				return;
			} else {
				final Matrix matrix = new Matrix();
				// Width and height use separate factors, so the frame is stretched to fill width
				// by height whenever the two factors differ.
				float scx = CalcViewUtil.calcScaling(gBitmap.getWidth(), width);
				float scy = CalcViewUtil.calcScaling(gBitmap.getHeight(),
						height);
				matrix.postScale(scx, scy);// 由于图片尺寸与surfaceview尺寸不符合，所以需要调整
				if(isFullScrean){
					// The rotation pivot uses screenWidth for both coordinates. With screenWidth
					// 1080 the pivot is (540,540), so the scaled frame's top-left corner (0,0)
					// lands at (1080,0), and its top edge runs down the line x = 1080.
					matrix.postRotate(90, screenWidth/2, screenWidth/2);
					canvas.drawBitmap(gBitmap, matrix, null);
					if (gBitmap != null && !gBitmap.isRecycled()) { // 先回收内存，否则内存会溢出
						gBitmap.recycle();
						gBitmap = null;
					}
					
				}else{
					canvas.drawBitmap(gBitmap, matrix, null);
				}
				// Each drawn frame is recycled right after drawing, so a caller must not reuse a
				// bitmap after passing it to addImg.
				if (gBitmap != null && !gBitmap.isRecycled()) { // 先回收内存，否则内存会溢出
					gBitmap.recycle();
				}
				// Runs once per startVideo, because startVideo resets isCanPlay to false.
				if(!isCanPlay){//首次更新圖像之後修改為可播放狀態
					isCanPlay=true;
					HandleItem item =new HandleItem();
					item.handleCallBack=new HandleItem.HandleCallBack(){@Override
						public void Get() {							
						}

						@Override
						//主线程更新ui
						public void Upadte() {
							if(mProgressBar!=null){
								if(mVideoLoadCompleteListener!=null){//监听器回调
									mVideoLoadCompleteListener.videoLoadComplete();
								}
								mProgressBar.setVisibility(View.GONE);
							}
						}};
						HandleUtil.getInstance(context).executeHandleItem(item);
						
						
					}
				}
				}
		}

	/**
	 * get 当前存储的集合大小,以便判断是否需要抽帧
	 * @return
	 */
	public int getCachesSize(){
		return bitMapCaches.size();
	}
	/**
	 * 添加到缓冲区域
	 * 
	 * @param bitmap
	 * @param timeInterval  图像之间的时间间隔 
	 */
	public synchronized int addImg(Bitmap bitmap,int timeInterval) {

		ImgModel imgModel = new ImgModel();
		imgModel.bitmap = bitmap;
		imgModel.timeInterval = timeInterval;
		bitMapCaches.add(imgModel);
		int size=bitMapCaches.size();
		// 超过一定数量进行抽帧
		if (bitMapCaches.size() > 9) {

			int nBufferSize = bitMapCaches.size();

			for (int i = nBufferSize - 1; i > 0; i--) {
				if (i % 3 == 0) {// 每隔3帧删除一帧
					bitMapCaches.remove(i);

					System.gc();
				}
			}
			return size;
		} else {
			return size;
		}
	}

	/*
	 * 开始播放
	 */

	public void startVideo() {
		isCanPlay=false;
		// isCanPlay is reset even when playback is already running, so the next drawn frame hides
		// the progress view and notifies the listener again.
		if (!isStart) {
			isStart = true;

			clear();
			if(mProgressBar!=null) mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	public boolean isCanPlay(){
		return isCanPlay;
	}
	
	/*
	 * 停止播放
	 */

	public void stopVideo() {
		if (isStart) {
			isStart = false;
			clear();
			if(mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * 
	 * 描述： 重写onTouchEvent，捕获IllegalArgumentException
	 * pointerIndex out of range exception错误
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			super.onTouchEvent(event);
		}catch(IllegalArgumentException e){}
		// Returning false regardless of what the superclass did means this view never consumes
		// touches, so they go on to its parent.
		return false;
	}
	
	class DrawThread extends Thread {
		public boolean isRun = false;
		private SurfaceHolder holder;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			while (isRun) {

				Canvas canvas = null;
				try {
					if (!bitMapCaches.isEmpty()) {
						ImgModel imgModel = bitMapCaches.get(0);
						// The recorded interval is changed only to values from 1 to 100 that
						// differ from the current one; any other value leaves it as it was.
						if (imgModel.timeInterval > 0
								&& imgModel.timeInterval <= 100
								&& imgModel.timeInterval != timeInterval) {
							timeInterval = imgModel.timeInterval;
						}
						// onDraw is synchronized on the view, the same lock addImg uses, so
						// removing a frame for drawing never interleaves with thinning the queue.
						synchronized (holder) {
							canvas = holder.lockCanvas();
							if (canvas != null)
								onDraw(canvas);
						}
					} else {
						// When the queue is empty the loop sleeps 20 ms instead of spinning; with
						// frames queued it draws as fast as lockCanvas returns.
						Thread.sleep(20L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					// The queue was emptied by clear() on another thread; try again on the next pass.
				} finally {
					// The canvas is posted in finally, so it is released even when onDraw returns
					// early on a null or recycled bitmap, or an exception is caught.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	/**
	 * The queue is emptied before the surface is wiped, so the draw thread finds no stale frame to
	 * paint over the cleared surface; CLEAR mode makes every pixel transparent.
	 */
	private void clear() {

		bitMapCaches.clear();
		Canvas canvas = this.holder.lockCanvas();
		if(canvas!=null){
			Paint mClearPaint = new Paint();
			mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(mClearPaint);
			mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			invalidate();
			this.holder.unlockCanvasAndPost(canvas);
		}
	}
	/**
	 * One queued frame with the interval that the producer gave for it.
	 */
	class ImgModel {
		Bitmap bitmap;
		int timeInterval;
	}
	public interface OnVideoLoadCompleteListener{
		abstract void videoLoadComplete();
	}
	public void setOnVideoLoadCompleteListener(OnVideoLoadCompleteListener mVideoLoadCompleteListener){
		this.mVideoLoadCompleteListener=mVideoLoadCompleteListener;
	}
}
