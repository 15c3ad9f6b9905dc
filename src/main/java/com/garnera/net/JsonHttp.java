/*
 * Posts a JSON object to a URL as a form field and parses the reply as JSON, turning every failure
 * into a null result. postJson builds the body, optionally gzipping and Base64-encoding the JSON
 * through compressToBase64, writes it, then reads the reply with readStream, unwrapping gzip when
 * the server says so. compressToBase64 rethrows I/O errors unchecked through sneakyThrow, and
 * postJson's catch turns them into null like any other error.
 */
package com.garnera.net;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class JsonHttp {

	/**
	 * Returns the parsed object, or null on a non-200 status, an empty body, a body that is not a
	 * JSON object, or any exception.
	 */
	public static JSONObject postJson(boolean compress, String url, JSONObject obj) {

		JSONObject lastResult = null;
		HttpURLConnection urlConnection = null;

		try {
			// The payload goes into a single form field named json, URL-encoded as UTF-8.
			String params = compress ? "json=" + URLEncoder.encode(compressToBase64(obj.toString()), "UTF-8")
					: "json=" + URLEncoder.encode(obj.toString(), "UTF-8");
					
			URL url2 = new URL(url);
			urlConnection = (HttpURLConnection) url2.openConnection();
			urlConnection.setReadTimeout(20000);
			urlConnection.setConnectTimeout(20000);
			// Asking for gzip means the reply may arrive compressed, which the Content-Encoding
			// check below handles.
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The encoded form is ASCII and writeBytes sends one byte per char, so the char count
			// equals the number of bytes written.
			urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(params.length()));
			urlConnection.setRequestProperty("Content-Language", "en-US");
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setDoOutput(true);
			
			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
			dos.writeBytes(params);
			dos.flush();
			dos.close();
			// getOutputStream has already opened the connection, so this call is ignored;
			// getResponseCode then waits for the reply.
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				
				InputStream in = null;
				
				if (urlConnection.getHeaderField("Content-Encoding") != null && 
						urlConnection.getHeaderField("Content-Encoding").equalsIgnoreCase("gzip"))
					in = new GZIPInputStream(urlConnection.getInputStream());
				else
					in = urlConnection.getInputStream();
					
				if (in != null) {
					
					String response = readStream(in);

					in.close();

					if (response != null && response.length() > 0){
						lastResult = new JSONObject(response);
					}
				}
			}
			
		} catch (Exception e) {
			lastResult = null;
		} finally {
			// a failed write, read or parse releases the connection too
			if (urlConnection != null)
				urlConnection.disconnect();
		}

		return lastResult;
	}

	/**
	 * Reads the whole stream line by line, ending each line with a newline, and closes the stream
	 * itself, so the caller's later close is a second close. An IOException mid-read is swallowed
	 * and whatever was read so far is returned.
	 */
	public static String readStream(InputStream in) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 4096);
		StringBuilder readBuffer = new StringBuilder();

		try {

			String line = null;
			while ((line = reader.readLine()) != null)
				readBuffer.append(line + "\n");

		} catch (IOException e) {

		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		return readBuffer.toString();
	}

	public static String compressToBase64(String valueToEncode) {

		try {

			// Null or empty input is returned unchanged. getBytes uses the platform default
			// charset before gzipping.
			if (valueToEncode != null && valueToEncode.length() != 0) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzo = new GZIPOutputStream(out);
				gzo.write(valueToEncode.getBytes());
				gzo.close();	
				
				// Base64.DEFAULT inserts line breaks into the encoded text, which postJson
				// URL-encodes with the rest.
				valueToEncode = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
			}
			
		} catch (IOException e) {
			// pass the original exception on to the caller unchanged
			JsonHttp.<RuntimeException>sneakyThrow(e);
		}

		return valueToEncode;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
