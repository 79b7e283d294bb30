package core.newtech.com.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Copies a URL's response body into a local file.
 */
public class FileDownloader
{
	private static final int MEGABYTE = 1024 * 1024;

	/**
	 * outputFile is the output file itself and is overwritten. Returns whether the whole body was
	 * written; any error is printed and gives false.
	 */
	public static boolean downloadFile(String fileUrl, File outputFile)
	{
		try
		{
			URL url = new URL(fileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			// The streams are closed and the connection let go however the copy ends.
			try (InputStream inputStream = urlConnection.getInputStream();
					FileOutputStream fileOutputStream = new FileOutputStream(outputFile))
			{
				urlConnection.getContentLength();

				byte[] buffer = new byte[MEGABYTE];
				int bufferLength;
				// read returns -1 at end of stream, ending the loop.
				while ((bufferLength = inputStream.read(buffer)) > 0)
				{
					fileOutputStream.write(buffer, 0, bufferLength);
				}
			} finally
			{
				urlConnection.disconnect();
			}
			return true;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
