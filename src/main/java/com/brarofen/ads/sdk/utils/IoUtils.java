/*
 * Stream helpers that copy bytes or write text and then close the streams, printing close errors
 * instead of throwing them.
 */
package com.brarofen.ads.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class IoUtils
{
  /**
   * A null argument is ignored, and an IOException from close is printed and swallowed.
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null)
    {
      try
      {
        closeable.close();
      }
      catch (IOException ignored)
      {
        ignored.printStackTrace();
      }
    }
  }
  
  public static void copy(InputStream input, OutputStream output) throws IOException
  {
    copy(input, true, output, true);
  }

  /**
   * The streams are closed in finally, so they close even when a read or write fails; passing
   * false lets the caller keep that stream open.
   */
  public static void copy(InputStream input, boolean closeInput, OutputStream output, boolean closeOutput) throws IOException
  {
    try
    {
      byte[] buf = new byte[8192];
      while (true)
      {
        int n = input.read(buf);
        // read returns -1 only at end of stream; a short read writes just the n bytes it got.
        if (n == -1)
        {
          break;
        }
        output.write(buf, 0, n);
      }
      output.flush();
    }
    finally
    {
      if (closeInput)
      {
        closeQuietly(input);
      }
      if (closeOutput)
      {
        closeQuietly(output);
      }
    }
  }
  
  public static void writeText(CharSequence text, OutputStream output) throws IOException
  {
    writeText(text, output, "utf-8");
  }
  
  /**
   * The output is always closed afterwards, even on failure. An unknown encoding name throws
   * UnsupportedEncodingException, which is an IOException. println adds a line separator after the
   * text.
   */
  public static void writeText(CharSequence text, OutputStream output, String engoding) throws IOException
  {
    try
    {
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, engoding));
      writer.println(text);
      writer.flush();
      output.flush();
    }
    finally
    {
      closeQuietly(output);
    }
  }
}
