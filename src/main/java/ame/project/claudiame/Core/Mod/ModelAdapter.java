/*
 * Shows a list of Model entries in a RecyclerView, each as a name and picture from the model_view
 * layout, and reports taps through OnItemClickListener. The list is held by reference, so its
 * current size and order decide what getItemCount and each bind see.
 */
package ame.project.claudiame.Core.Mod;

import ame.project.claudiame.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import util.HexFormatter;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ViewHolder> {

    private  final List<Model> modelList;
    private OnItemClickListener onItemClickListener;

    public ModelAdapter(List<Model> modelList, OnItemClickListener listener) {
        this.modelList = modelList;
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Model model = modelList.get(position);
        holder.textView.setText(model.getModelName());
        // The name "claudia" uses a drawable bundled with the app; every other model loads its
        // picture from a file named by getImageUrl.
        if (model.getModelName().equals("claudia")) {
            holder.imageView.setImageResource(R.drawable.claudiawallpaper);
        } else {
            loadImageFromExternalStorage(holder.textView.getContext(), holder.imageView, model.getImageUrl());
        }
    }


    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Inner, not static, so the click handler can read modelList and the listener of the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.model_name);
            imageView = view.findViewById(R.id.model_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition gives NO_POSITION while the holder is unbound or its
                        // item is pending removal, so such taps are dropped instead of indexing
                        // the list.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(modelList.get(position));
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Model model);
    }

    /**
     * Looks in an "Assets" folder of the app's external files directory and shows the tester
     * drawable when the file is absent. The decode runs on the caller's thread.
     */
    public static void loadImageFromExternalStorage(Context context, ImageView imageView, String fileName) {
        File imageFile = new File(context.getExternalFilesDir(null), HexFormatter.join("Assets/",fileName));
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.tester);
        }
    }
}
