package com.garnera.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * Class for downloading an image file from the web into a local folder 
 * and rendering it without creating an Out Of Memory. First, we decode 
 * with inJustDecodeBounds=true to check dimensions, then we decode a 
 * 'sampled' version of the image. 
 * </p>
 */
public class ImageLoader {
	
	public static Bitmap loadBitmap(String imagePath, Context ctx) {
		
		// Only one directory level is created, and the mkdir result is not checked.
		File folder = new File(ctx.getFilesDir().toString() + "/game_images");
		
		if ( !folder.exists() )
			folder.mkdir();
		
		Uri u = Uri.parse(imagePath);
		// Only the last path segment names the cache file, so URLs that end alike share one file.
		// A null segment makes the File constructor throw.
		String fileName = u.getLastPathSegment();
		File f = new File(folder, fileName);
		// create file if dne
		if ( !f.exists() ) {
			try {
				// An empty file fails to decode, and that failure is what makes the first load
				// download the image.
				f.createNewFile();
			} catch (IOException e) {	
				e.printStackTrace();
			}
		}
		
		// first, try the local file so the image is not downloaded again
		Bitmap bitmap = decodeSampled(f);
		// Null means the cached file is empty or cannot be decoded.
		if (bitmap == null) {
			
			try {
				URL url = new URL(imagePath);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);

				// download into the local file
				InputStream is = connection.getInputStream();
				OutputStream os = new FileOutputStream(f);
				// A download cut off midway throws, and its partial file is dropped below.
				copyStream(is, os);

				os.close();

				connection.disconnect();
				
				bitmap = decodeSampled(f);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				f.delete();
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}

	private static void copyStream(InputStream is, OutputStream os) throws IOException {

		final int buffer_size = 1024;
		
		try {
			
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ee) {
			throw new IOException(ee);
		}
	}

	private static Bitmap decodeSampled(File file){
		
		int targetW = 90;
		int targetH = 90;
		
		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream stream1 = new FileInputStream(file);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halves stay at least 90. For 400x300, 200x150 passes and 100x75
			// does not, so scale is 2.
			while (true) {
				if (width_tmp / 2 < targetW || height_tmp / 2 < targetH)
					break;
				
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
