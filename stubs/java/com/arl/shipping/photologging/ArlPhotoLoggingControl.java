// Stand-in for the maker's library: the photo control; asks the camera for a picture by intent and keeps the returned file;
// a tap on a photo's line asks ArlPhotoDescriptionActivity for its description.
package com.arl.shipping.photologging;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import arl.terminal.marinelogger.R;

import com.arl.shipping.photologging.photoLoggingResponse.PhotoLoggingResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ArlPhotoLoggingControl extends LinearLayout {

    private static final int ADD_PHOTO_REQUEST = 1301;
    private static final int DESCRIBE_PHOTO_REQUEST = 1302;

    private List<Photo> photos = new ArrayList<>();
    private File requestedFile;
    private int describedIndex;

    public ArlPhotoLoggingControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Button addButton = new Button(context);
        addButton.setText(R.string.arl_add_photo);
        // A disabled control passes the tap to its own click listener instead of asking for a photo.
        addButton.setOnClickListener(view -> {
            if (isEnabled()) {
                takePhoto();
            } else {
                performClick();
            }
        });
        addView(addButton);
    }

    private void takePhoto() {
        File folder = new File(getContext().getFilesDir(), "photos");
        folder.mkdirs();
        requestedFile = new File(folder, UUID.randomUUID() + ".jpg");
        Uri output = Uri.fromFile(requestedFile);
        // Giving the output as clip data grants the camera write access and keeps the file Uri as it is.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri("", output));
        ((Activity) getContext()).startActivityForResult(intent, ADD_PHOTO_REQUEST);
    }

    private void describePhoto(int index) {
        describedIndex = index;
        Intent intent = new Intent(getContext(), ArlPhotoDescriptionActivity.class)
                .putExtra(ArlPhotoDescriptionActivity.DESCRIPTION_EXTRA, photos.get(index).getDescription());
        ((Activity) getContext()).startActivityForResult(intent, DESCRIBE_PHOTO_REQUEST);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
    }

    /** Shows one line per photo under the add button; a tap on a line asks for the photo's description. */
    public void refresh() {
        removeViews(1, getChildCount() - 1);
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            int index = i;
            TextView line = new TextView(getContext());
            line.setOnClickListener(view -> describePhoto(index));
            line.setText(photo.getDescription() == null || photo.getDescription().isEmpty()
                    ? new File(photo.getPath()).getName() : photo.getDescription());
            addView(line);
        }
    }

    /**
     * Null for a request this control did not make; a taken picture becomes a new Photo, and a given
     * description replaces the described photo's.
     */
    public PhotoLoggingResponse onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (requestCode == DESCRIBE_PHOTO_REQUEST) {
            boolean described = resultCode == Activity.RESULT_OK;
            if (described) {
                Photo photo = photos.get(describedIndex);
                photos.set(describedIndex, new Photo(photo.getId(), photo.getPath(),
                        data.getStringExtra(ArlPhotoDescriptionActivity.DESCRIPTION_EXTRA)));
                refresh();
            }
            return new PhotoLoggingResponse(described, PhotoLoggingResponse.ResponseType.add_photo_description,
                    described ? null : getContext().getString(R.string.arl_photo_not_described));
        }
        if (requestCode != ADD_PHOTO_REQUEST) {
            return null;
        }
        boolean taken = resultCode == Activity.RESULT_OK && requestedFile != null && requestedFile.exists();
        if (taken) {
            photos.add(new Photo(UUID.randomUUID().toString(), requestedFile.getPath(), ""));
            refresh();
        }
        requestedFile = null;
        return new PhotoLoggingResponse(taken, PhotoLoggingResponse.ResponseType.add_photo,
                taken ? null : getContext().getString(R.string.arl_photo_not_taken));
    }
}
