/*
 * Stores and loads string values as whole files in the app's private internal storage, with the
 * file name acting as the key. The getString, getValue and read variants all delegate to readFile,
 * putString delegates to writeFile, and remove deletes the file.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PrefsUtil {
    /**
     * Returns an empty string when the file cannot be opened. Lines are joined with no separator,
     * so line breaks in stored text are lost. If reading fails partway, the text read so far is
     * returned.
     */
    public static String readFile(Context context, String fileName) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        if (fis == null) {
            return "";
        }

        // Decodes with the platform default charset, matching the encoding used in writeFile.
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader bufferedReader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped file stream.
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return sb.toString();
    }

    public static void writeFile(Context context, String fileName, String json) {
        try {
            // MODE_PRIVATE將覆蓋原檔，MODE_APPEND將在原檔內容尾部加入新內容
            FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Encodes with the platform default charset, which readFile decodes with the same
            // charset.
            byte[] bytes = json.getBytes();
            fout.write(bytes);
            fout.close();
        }
        catch (Exception e) {
            // Every failure, including a failure to open or write, is only logged here, and the
            // caller gets no signal.
            Log.d("FileUtils:", " You press back to fast!");
        }
    }

    public static String getString(Context context, String fileName) {
        return readFile(context, fileName);
    }

    public static String getValue(Context context, String fileName) {
        return readFile(context, fileName);
    }

    public static String read(Context context, String fileName) {
        return readFile(context, fileName);
    }

    public static void putString(Context context, String fileName, String json) {
        writeFile(context, fileName, json);
    }

    public static void remove(Context context, String fileName) {
        // The boolean result of deleteFile is ignored, so removing a missing file passes silently.
        context.deleteFile(fileName);
    }
}
