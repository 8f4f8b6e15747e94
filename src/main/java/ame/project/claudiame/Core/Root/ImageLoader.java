package ame.project.claudiame.Core.Root;

import ame.project.claudiame.R;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import picker.ImagePicker;

/**
 * Decodes an image off the main thread and shows it in an ImageView: doInBackground reads a stream
 * from ImagePicker.openImageStream, and onPostExecute applies the result on the UI thread.
 */
public class ImageLoader extends AsyncTask<String, Void, Drawable> {
    private final ImageView imageView;
    private final Context context;

    public ImageLoader(Context context, ImageView imageView) {
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    public Drawable doInBackground(String... url) {
        // The url arguments are not read; try-with-resources closes the stream, and an IOException
        // yields null.
        try (InputStream inputStream = ImagePicker.openImageStream()) {
            return Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            return null;
        }
    }
    @Override
    public void onPostExecute(Drawable result) {
        // A null result from a failed read or decode sets the error drawable as background,
        // leaving any earlier bitmap in place.
        if (result != null) {
            imageView.setImageBitmap(((BitmapDrawable) result).getBitmap());
        } else {
            imageView.setBackgroundResource(R.drawable.error);
            // Handle error loading image here (e.g., display placeholder image)
        }
    }
}
