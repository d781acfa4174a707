/*
 * Shows `Car` entries in `car_item` rows grouped under a letter header, using `SectionIndexer` to
 * find the first row of each letter. Each icon is loaded with Glide, from a local copy under
 * external storage `/crmapp/head/` named after the car when one exists. Otherwise it is fetched
 * from `App.appUrl` plus the icon path. On that remote path a second Glide request downloads the
 * same image as bytes, and `savaBitmap` writes them to the local name, so later binds find the
 * file.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.util.entity.Car;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CarAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<Car> list;

    public CarAdapter(Context context, List<Car> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            // Inflating against the parent without attaching keeps the row's XML layout params.
            view = LayoutInflater.from(context).inflate(R.layout.car_item, parent, false);
            vh.iv = (ImageView) view.findViewById(R.id.iv_car);
            vh.tv = (TextView) view.findViewById(R.id.tv_car);
            vh.tvLetter = (TextView) view.findViewById(R.id.catalog);

            view.setTag(vh);
        }
        vh = (ViewHolder) view.getTag();
        Car car = list.get(position);
        // The section is the numeric char code of the sort letters' first character. For example,
        // "B" gives 66, and the header shows only on the first row `getPositionForSection(66)`
        // finds.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            vh.tvLetter.setVisibility(View.VISIBLE);
            vh.tvLetter.setText(car.getSortLetters());
        } else {
            vh.tvLetter.setVisibility(View.GONE);
        }
        String icon = car.getIcon();
        // The extension runs from the first "." in the icon path to its end, e.g. "/img/x.png"
        // gives ".png". An icon without "." gets an empty extension.
        int dot = icon.indexOf(".");
        String mstr = dot >= 0 ? icon.substring(dot, icon.length()) : "";
        String local_path = "";
        try {
            // If resolving the storage path throws, `local_path` stays empty and the `File` check
            // below runs on that empty path.
            local_path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/crmapp/head/"
                    + car.getName() + mstr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // use the locally cached icon if present, otherwise load it remotely and cache it
        File file = new File(local_path);
        if (file != null && file.exists()) {
            Glide.with(context).load(local_path).into(vh.iv);
        } else {
            // The displayed image and the cached copy come from two separate Glide requests for
            // the same URL.
            Glide.with(context).load(App.appUrl + icon).into(vh.iv);
            saveImage(App.appUrl + icon, car, car.getName() + mstr);
        }
        vh.tv.setText(car.getName());
        return view;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of the sort letters as its int code, with no case change.
        return list.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first matching row wins. The sort letters are
        // upper-cased before comparing, and -1 means no row matches the section.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static class ViewHolder {
        private TextView tvLetter;
        private ImageView iv;
        private TextView tv;
    }

    /**
     * Asks Glide to decode the URL as a bitmap and hand it back as a byte array. When ready, the
     * bytes are written under `name`; any exception from writing is only printed.
     */
    private void saveImage(String url, final Car item, final String name) {
        Glide.with(context).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    savaBitmap(name, resource, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the bytes to `/crmapp/head/<imgName>` only when external storage is mounted, creating
     * the folder first and overwriting any existing file. The stream is closed in `finally` even
     * when the write fails. Without mounted storage a toast asks the user to check the SD card.
     */
    public void savaBitmap(String imgName, byte[] bytes, Car item) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String path = Environment.getExternalStorageDirectory()
                        .getCanonicalPath() + "/crmapp/head";
                File sdCardDir = new File(path);
                if (!sdCardDir.exists()) {
                    sdCardDir.mkdirs();
                }
                String sdcard = path + "/" + imgName;
                fos = new FileOutputStream(sdcard);
                fos.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(context, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }
}
