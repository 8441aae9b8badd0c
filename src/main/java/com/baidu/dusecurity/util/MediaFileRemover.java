/*
 * Tries to remove one file from disk by going through the MediaStore. deleteFile deletes the
 * file's rows from the external Files table by path, adds an Images row and deletes again, and, as
 * a last step, rewrites media_type on the row that findMediaUri finds or creates and then deletes
 * it. After each step it checks whether the file is gone.
 */
package com.baidu.dusecurity.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class MediaFileRemover {

    private final File file;
    private final ContentResolver resolver;
    private final Uri filesUri;
    private final Uri imagesUri;

    public MediaFileRemover(ContentResolver resolver, File file){
        this.file = file;
        this.resolver = resolver;
        // The Files table URI is where rows are deleted by path; the Images URI is only used to
        // insert a row.
        filesUri = MediaStore.Files.getContentUri("external");
        imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    // Look the path up in the media store, or register it there if it is missing
    private static Uri findMediaUri(Context context, String path){
        // If a row exists, it returns that row's URI built from its _id. If there is none, it
        // inserts a row and returns the URI of the new row. Any Throwable gives null.
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();
        if(contentResolver != null){
            Uri contentUri;
            try{
                contentUri = MediaStore.Files.getContentUri("external");
                Cursor cursor = contentResolver.query(contentUri, new String[]{
                    "_id", "_data"
                }, "_data = ? ", new String[]{
                    path
                }, "_id");
                if(cursor != null){
                    try{
                        if(cursor.getCount() > 0){
                            cursor.moveToFirst();
                            String name = cursor.getString(cursor.getColumnIndex("_data"));
                            // Returns null, because uri is still null here.
                            if(!name.equals(path))
                                return uri;
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            contentUri = MediaStore.Files.getContentUri("external", id);
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("_data", path);
                            contentUri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
                        }
                    }
                    catch(Throwable throwable){
                        // A failure inside the cursor handling gives null, but the cursor is still
                        // closed below.
                        contentUri = null;
                    }
                    cursor.close();
                }
            }
            catch(Throwable throwable){
                contentUri = null;
            }
            uri = contentUri;
        }
        return uri;
    }

    /**
     * Returns true if the file does not exist and false for a directory. For a regular file, it
     * returns true as soon as the file is gone, or false after five failed rounds.
     */
    public final boolean deleteFile(){
        boolean result = true;
        if(file.exists()){
            if(!file.isDirectory()){
                // Retry the removal through the media provider up to five times
                for(int cnt = 0; cnt < 5; cnt++){
                    String path_a[] = {
                        file.getAbsolutePath()
                    };
                    // Selects rows whose _data equals the absolute path.
                    resolver.delete(filesUri, "_data=?", path_a);
                    if(file.exists()){
                        ContentValues values = new ContentValues();
                        values.put("_data", file.getAbsolutePath());
                        resolver.insert(imagesUri, values);
                        resolver.delete(filesUri, "_data=?", path_a);
                    }
                    if(file.exists()){
                        // Uses AppContext.context, so AppContext.init must have run first.
                        Uri uri = findMediaUri(AppContext.context, file.getPath());
                        if(uri != null){
                            ContentValues contentvalues1 = new ContentValues();
                            contentvalues1.put("media_type", Integer.valueOf(4));
                            AppContext.context.getContentResolver().update(uri, contentvalues1, null,
                                    null);
                            AppContext.context.getContentResolver().delete(uri, null, null);
                        }
                        file.exists();
                    }
                    // Checked after every step, so one round ends as soon as any step has removed
                    // the file.
                    if(!file.exists()){
                        Logger.trace();
                        return result;
                    }
                }

                if(file.exists()){
                    Logger.trace();
                }
                return false;
            }
            result = false;
        }
        return result;
    }

}
