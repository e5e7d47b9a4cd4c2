/*
 * Downloads a GIF for one GifLoadingEntity and reports the outcome to that entity's listener. run
 * holds the entity's lock while downGif fetches the URI through HttpWorker, and write2SDFromInput
 * streams the response body into the image cache directory under a name derived from the URI. The
 * resulting path, or an empty string on failure, is then handed to the engine inside a
 * DispalyTask, which calls onSuccess or onError.
 */
package com.solmelor.ad.image;

import com.solmelor.ad.network.HttpWorker;
import com.solmelor.ad.util.CacheSdcard;
import com.solmelor.ad.util.EncryptionUtil;
import com.solmelor.ad.widget.LanveriaGifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class GifLoadTask implements Runnable {

	final HttpWorker mHttpWorker;
	ImageLoader.GifLoadListener mGifLoadListener;
	GifLoadingEntity mGifLoadingEntity;
	ImageLoaderEngine mEngine;
	ReentrantLock mLock;
	String mUrl;
	
	public GifLoadTask( GifLoadingEntity mGifLoadingEntity, ImageLoader.GifLoadListener mGifLoadListener, ImageLoaderEngine mEngine, HttpWorker mHttpWorker) {
		this.mEngine = mEngine;
		this.mGifLoadingEntity = mGifLoadingEntity;
		this.mHttpWorker = mHttpWorker;
		this.mGifLoadListener = mGifLoadListener;
	}
	
	public String downGif() throws IOException{
		HttpResponse response = null;
		BitmapRequest request = new BitmapRequest(mGifLoadingEntity.uri);
		response = mHttpWorker.doHttpRequest(request);
		int code = response.getStatusLine().getStatusCode();
		// An empty string is the failure marker, and any status other than 200 returns it
		// unchanged.
		String path = "";
		if (code == 200) {
			HttpEntity entity = response.getEntity();
			try {
				InputStream input = entity.getContent();
				if (input == null) {
					throw new IOException("gif inputstream is null");
				}
				// Hashing the URI gives each URI a fixed cache file name, so a repeat download
				// overwrites the same file.
				String fileName = EncryptionUtil.md5(mGifLoadingEntity.uri);
				File file = write2SDFromInput(CacheSdcard.IMAGE_PATH, fileName, input);
				path = (file == null) ? "" : CacheSdcard.IMAGE_PATH + fileName;
			} finally {
				try {
					// Runs even when writing fails, so the response body is released either way.
					entity.consumeContent();
				} catch (Exception e) {
				}
			}
		} 
		return path;
	}
	
	@Override
	public void run() {
		String path = "";
		
		// The lock comes from the entity, so tasks given the same lock download one at a time.
		ReentrantLock lock = mGifLoadingEntity.mLock;
		try {
			lock.lock();
			path = downGif();
		} catch (Exception e) {
				 
		} finally {
			lock.unlock();
		}
		
		// Posted whether or not the download threw, since an exception leaves path empty and that
		// becomes an error callback.
		mEngine.post(new DispalyTask(path));
	}
	
	/** 
	 * 将输入流中的数据写入文件
	 * @param inputStream 输入流 
	 * @return 写入的文件
	 */  
	public File write2SDFromInput(String path, String fileName, InputStream inputStream){
		File file = null;
		OutputStream output = null;
		try{
			file = new File(path + fileName);
			file.createNewFile();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int temp = 0;
			while((temp = inputStream.read(buffer, 0 ,buffer.length)) != -1){
				output.write(buffer, 0, temp);
			}
			output.flush();
		}catch(Exception e){
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			file = null;
		}
		finally{
			try{
				output.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// A copy that failed midway is deleted and null returned, which downGif reports as failure.
		return file;
	}
	
	private class DispalyTask implements Runnable{
		
		private String path;
		
		public DispalyTask(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			// The success branch casts the entity's view to LanveriaGifImageView, so it must be
			// one, while the failure branch reports error code 4.
			if (!path.equals("")) {
				mGifLoadingEntity.listener.onSuccess(mGifLoadingEntity.uri, (LanveriaGifImageView)mGifLoadingEntity.imageWrapper, path, mGifLoadingEntity.mImageType);
			}else {
				mGifLoadingEntity.listener.onError(new com.solmelor.ad.network.Error(4));
			}

		}

	}

		
}
