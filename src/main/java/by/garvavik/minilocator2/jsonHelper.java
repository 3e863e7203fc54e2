/*
 * Converts a list of MiniCoords to and from JSON text stored at a content Uri, using Gson. Both
 * methods go through the activity's ContentResolver, so any Uri that provider can open works, such
 * as a document picked by the user. The list is wrapped in DataItems on the way out and unwrapped
 * on the way in, so the file holds one object whose "mcoords" field is the array. Failures are
 * printed, not thrown: export reports them as false, and import reports them as null.
 */
package by.garvavik.minilocator2;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class jsonHelper {

    //Принимаем список объектов MiniCoords для сериализации
    //и запаковываем их в объект DataItems с соотвествующей структурой
    private static class DataItems{
        /**
         * Gson names the JSON key after this field, so renaming it changes the file format and
         * stops older files from loading.
         */
        private List<MiniCoords> mcoords;

        List<MiniCoords> getMcoords() {
            return mcoords;
        }

        void setMcoords(List<MiniCoords> mcoords) {
            this.mcoords = mcoords;
        }
    }

    //Сохранение списка объектов MiniCoords в файл формата JSON
    static boolean exportToJSON(Activity context, List<MiniCoords> dataList, Uri fileUri){

        // The whole list is serialized into one string in memory before anything is written.
        Gson gson = new Gson();
        DataItems mdataItems = new DataItems();
        mdataItems.setMcoords(dataList);
        //сериализация
        String jsonString = gson.toJson(mdataItems);

        try {
            //Запись данных в файл
            ParcelFileDescriptor pfd = context.getContentResolver().
                    openFileDescriptor(fileUri, "w");
            FileOutputStream fileOutputStream =
                    new FileOutputStream(pfd.getFileDescriptor());
            // getBytes() uses the platform default charset, which the Reader in importFromJSON
            // also relies on when it decodes the file.
            fileOutputStream.write(jsonString.getBytes());
            fileOutputStream.close();
            pfd.close();
            // true is returned only after both the stream and the descriptor close without error.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //Извлечение списка объектов MiniCoords из файла формата JSON
    static List<MiniCoords> importFromJSON(Activity context, Uri fileUri){

        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;

        try {
            // A Uri that cannot be opened leaves fd null, and the method returns null right away.
            pfd = context.getContentResolver().openFileDescriptor(fileUri, "r");
            fd = pfd.getFileDescriptor();
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        }

        if(fd==null)
            return null;

        FileInputStream fis = null;
        InputStreamReader isr = null;

        try {
            fis = new FileInputStream(fd);
            isr = new InputStreamReader(fis);
            // Gson fills DataItems by reflection; a file whose top-level value is JSON null gives
            // null data, and an object without "mcoords" gives a null list.
            DataItems data = new Gson().fromJson(isr, DataItems.class);
            pfd.close();
            // Any parse or I/O exception falls through to the final return null, after the finally
            // block has closed every stream.
            if(data != null) {
                return data.getMcoords();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException jes){
            jes.printStackTrace();
        } catch (JsonParseException jpe){
            jpe.printStackTrace();
        } finally {
            if(isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
