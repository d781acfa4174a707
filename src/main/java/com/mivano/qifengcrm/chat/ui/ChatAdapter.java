/*
 * Binds a list of Wx_chat_log records to chat rows, using a right-hand layout for messages sent
 * from the app (is_app == 1) and a left-hand layout for every other row. getView picks an image,
 * voice or text bubble from the record's data_type and type, loads pictures with Glide and wires
 * the row's listeners. Tapping an image opens a zoom dialog through showImg, touching a voice
 * bubble plays it through playVoice, and the resend icon opens showSendAgain, which reports back
 * through local broadcasts. mMediaPlayer, is_play and playing_voice_item are shared by all rows
 * and decide which row's voice animation runs, and every change to them calls notifyDataSetChanged
 * so the rows redraw. Time headers come from showChatTime, which uses dayForWeek and getWeeks for
 * the weekday labels.
 */
package com.mivano.qifengcrm.chat.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.ChatService.TMessageHelper;
import com.mivano.qifengcrm.chat.bean.Wx_chat_customer;
import com.mivano.qifengcrm.chat.bean.Wx_chat_log;
import com.mivano.qifengcrm.chat.bubble.BubbleLinearLayout;
import com.mivano.qifengcrm.chat.bubble.BubbleTextView;
import com.mivano.qifengcrm.chat.bubble.ChatImageView;
import com.mivano.qifengcrm.chat.grally.ImgDialog;
import com.mivano.qifengcrm.chat.image.TouchImageView;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 主聊天界面适配器
 *
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * View type constants returned by getItemViewType. Received rows are 0 and app-sent rows are
     * 1, and both must stay below getViewTypeCount (2) because ListView uses them as indices for
     * its recycle pools.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    private static final String TAG = ChatAdapter.class.getSimpleName();
    private Context ctx;
    private List<Wx_chat_log> list;
    private LayoutInflater mInflater;
    /**
     * Screen width in pixels, read once in the constructor. Thumbnails are overridden to width/4
     * by width/3, so a 1080-pixel-wide screen gives 270 by 360.
     */
    private int width;
    private SharedPreferences sp;
    private LocalBroadcastManager localBroadcastManager;
    private SimpleDateFormat format;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat format_today;
    /**
     * One player is shared by every row for playback and is only driven by playVoice. getView
     * reads durations with its own temporary players so that it never disturbs this one.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Adapter-wide playing flag. getView combines it with each item's own is_play value to decide
     * whether that row's animation runs.
     */
    private boolean is_play = false;
    /**
     * Item whose voice bubble was touched last, so its is_play flag can be cleared when a
     * different voice row is touched.
     */
    private Wx_chat_log playing_voice_item = null;
    /**
     * Rebuilt on every showImg call and kept as a field so the image's click listener can dismiss
     * the dialog that is showing.
     */
    ImgDialog.Builder dialogBuilder = null;
    /**
     * Reused while non-null, and set back to null whenever a button dismisses it, so the next
     * showSendAgain call builds a fresh dialog.
     */
    private CustomDialog customDialog = null;

    public ChatAdapter(Context context, List<Wx_chat_log> list) {
        this.ctx = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        // These preferences supply the "avatar" value that is used for the user's own head image
        // on app rows.
        sp = ctx.getSharedPreferences("loading", Context.MODE_APPEND);
        localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
        // format gives the full date and time for older messages, dateFormat gives the clock time,
        // and format_today gives only the day so that two instants can be compared by calendar
        // day.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat = new SimpleDateFormat("HH:mm");
        format_today = new SimpleDateFormat("yyyy-MM-dd");

        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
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

    /**
     * Only is_app == 1 counts as sent from the app, and any other value is treated as received.
     * This must match the layout choice in getView, or a recycled view would carry the wrong
     * side's layout.
     */
    @Override
    public int getItemViewType(int position) {
        Wx_chat_log entity = list.get(position);
        if (entity.getIs_app() != 1) {
            return IMsgViewType.IMVT_COM_MSG;
        } else {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        final Wx_chat_log current_item = list.get(position);
        final int is_app = current_item.getIs_app();
        // Inflation happens only when nothing is recycled. Because getItemViewType separates the
        // two sides, a recycled convertView already has the matching left or right layout.
        if (convertView == null) {
            if (is_app == 1) {
                convertView = mInflater.inflate(
                        R.layout.chatting_item_msg_text_right, parent, false);
            } else {
                convertView = mInflater.inflate(
                        R.layout.chatting_item_msg_text_left, parent, false);
            }

            vh = new ViewHolder();
            vh.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            vh.tvContent = (BubbleTextView) convertView
                    .findViewById(R.id.tv_chatcontent);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
            vh.iv_chatcontent = (ChatImageView) convertView.findViewById(R.id.iv_chatcontent);
            vh.ll_voice = (BubbleLinearLayout) convertView
                    .findViewById(R.id.ll_voice);
            vh.iv_userhead = (ImageView) convertView
                    .findViewById(R.id.iv_userhead);
            vh.iv_chat_red = (ImageView) convertView
                    .findViewById(R.id.iv_chat_red);
            vh.iv_send_type = (ImageView) convertView
                    .findViewById(R.id.iv_send_type);
            vh.pg = (ProgressBar) convertView
                    .findViewById(R.id.pg_chat);
            vh.iv_vcoice = (ImageView) convertView
                    .findViewById(R.id.iv_voice);
            // The voice animation is the background drawable of the voice icon, and the cast
            // requires the layouts to give it an AnimationDrawable background.
            vh.voiceAnimation = (AnimationDrawable) vh.iv_vcoice
                    .getBackground();
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final String loca_img = current_item.getLocal_img();
        long add_time = current_item.getAdd_time();

        if (current_item.getIs_show_time() == 1) {
            vh.ll_time.setVisibility(View.VISIBLE);
            String chatTime = showChatTime(add_time);
            vh.tvSendTime.setText(chatTime);
        } else {
            vh.ll_time.setVisibility(View.GONE);
        }

        String data_type = current_item.getData_type();
        int type = list.get(position).getType();
        // A one-element array lets the Glide callback, which runs later, store the downloaded
        // bitmap where this bind's image click listener can read it.
        final Bitmap bitmap[] = {null};
        String path = null;
        // "wx_image" contains both "image" and "wx", so it skips this branch and takes the next
        // one, which prefers the local file. Either branch forces type to 1, so the row shows an
        // image bubble.
        if (data_type.contains("image") && !data_type.contains("wx")) {     //app chat image
            path = current_item.getData_image();
            type = 1;
        } else if (data_type.contains("wx_image")) {
            if (new File(loca_img).exists()) {
                path = loca_img;
            } else {
                path = current_item.getData_image();
            }
            type = 1;
        }
        // Type 1 shows only the image view. Every other type shows the text bubble, and the voice
        // check below may still replace it.
        if (type == 1) {
            vh.ll_voice.setVisibility(View.GONE);
            vh.tvContent.setVisibility(View.GONE);
            vh.iv_chatcontent.setVisibility(View.VISIBLE);
            ChatImageView iv_chatcontent = vh.iv_chatcontent;
            if (is_app == 1) {
                Glide.with(ctx).load(new File(path)).override((width / 4), (width / 3)).into(iv_chatcontent);
            } else {
                if (new File(loca_img).exists()) {
                    Glide.with(ctx).load(loca_img).override((width / 4), (width / 3)).into(iv_chatcontent);
                } else {
                    // Two requests go out here. The first fills the thumbnail, and the second
                    // fetches the full bitmap, keeps it in bitmap[0] for showImg and passes it to
                    // saveImage. saveChatLog is called only when saveImage returns true.
                    Glide.with(ctx).load(path).override((width / 4), (width / 3)).into(iv_chatcontent);
                    Glide.with(ctx).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmap[0] = resource;
                            if (ChatService.messageHelper.saveImage(current_item, resource)) {
                                ChatService.messageHelper.saveChatLog(current_item);
                            }
                        }
                    });
                }
            }
        } else {
            vh.ll_voice.setVisibility(View.GONE);
            vh.iv_chatcontent.setVisibility(View.GONE);
            vh.tvContent.setVisibility(View.VISIBLE);
        }
        // This check runs after the image/text choice, so voice rows override it. The red dot
        // marks a voice message whose is_red flag is still 1.
        if (data_type.contains("voice")) {
            vh.ll_voice.setVisibility(View.VISIBLE);
            vh.tvContent.setVisibility(View.GONE);
            vh.tvTime.setVisibility(View.VISIBLE);
            if (current_item.getIs_red() == 1) {
                vh.iv_chat_red.setVisibility(View.VISIBLE);
            } else {
                vh.iv_chat_red.setVisibility(View.GONE);
            }
            // A throwaway player is prepared synchronously only to read the clip length, and it is
            // released in finally whether or not prepare throws. The duration is in milliseconds
            // and is cut down by integer division, so 4700 ms shows "4''".
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(current_item.getVoice_path());
                mediaPlayer.prepare();
                vh.tvTime.setText(mediaPlayer.getDuration() / 1000 + "''");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
        } else if (type == 1) {
            vh.tvTime.setText("");
            vh.iv_chat_red.setVisibility(View.GONE);
        } else {
            vh.ll_voice.setVisibility(View.GONE);
            vh.tvContent.setVisibility(View.VISIBLE);
            vh.tvContent.setText(current_item.getData());
            vh.tvTime.setText("");
            vh.iv_chat_red.setVisibility(View.GONE);
        }
        // Received bubbles are white and turn light grey when pressed, while sent bubbles are
        // green and turn a darker green.
        if (is_app != 1) {
            vh.tvContent.setNor_color("#ffffff");
            vh.tvContent.setPress_color("#e2e2e2");
            // The customer's avatar is looked up by customer_id, and loading is skipped when there
            // is no customer record or no avatar.
            Wx_chat_customer chat_customer = ChatService.messageHelper.getCustomerChat(current_item.getCustomer_id());
            if (chat_customer != null&&chat_customer.getAvatar() !=null) {
                Glide.with(ctx).load(chat_customer.getAvatar()).into(vh.iv_userhead);
            }
        } else {
            vh.tvContent.setNor_color("#9FE75A");
            vh.tvContent.setPress_color("#90CE54");
            // The URL joins App.ImagUrl, the stored "avatar" value (empty string by default) and a
            // "?t=" suffix.
            Glide.with(ctx).load(App.ImagUrl + sp.getString("avatar", "") + "?t=").into(vh.iv_userhead);
        }

        // For app rows, SEND_FAIL shows the resend icon, SEND_WAIT shows the progress bar, and
        // anything else hides both. Received rows never show either.
        int send = current_item.getSend();
        if (is_app == 1) {
            if (send == TMessageHelper.SEND_FAIL) {
                vh.iv_send_type.setVisibility(View.VISIBLE);
                vh.pg.setVisibility(View.GONE);
            } else if (send == TMessageHelper.SEND_WAIT) {
                vh.iv_send_type.setVisibility(View.GONE);
                vh.pg.setVisibility(View.VISIBLE);
            } else {
                vh.iv_send_type.setVisibility(View.GONE);
                vh.pg.setVisibility(View.GONE);
            }
        } else {
            vh.iv_send_type.setVisibility(View.GONE);
            vh.pg.setVisibility(View.GONE);
        }

        // The text bubble takes clicks but does nothing with them.
        vh.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Final copy for the listeners. It stays null for rows that did not take an image branch.
        final String finalPath = path;
        vh.iv_chatcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImg(finalPath, is_app,bitmap[0]);
            }
        });
        // The animation runs only when this item's flag is 1 and the adapter-wide is_play is true.
        // Otherwise it is stopped and reset to frame 0, so a recycled view never shows a frame
        // left over from another row.
        final AnimationDrawable voiceAnimation = vh.voiceAnimation;
        if (current_item.getIs_play() == 1) {
            if (is_play) {
                voiceAnimation.start();
            } else {
                voiceAnimation.stop();
                voiceAnimation.selectDrawable(0);
            }
        } else {
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        }
        // The listener acts on ACTION_DOWN and returns false, so the touch event keeps going to
        // the view's other handling.
        vh.ll_voice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (current_item.getData_type().contains("voice")) {
                        // Touching a different voice row first clears the previous row's flag. If
                        // that clip is still playing, playVoice then stops it instead of starting
                        // this one, so a second touch starts the new clip.
                        if (playing_voice_item != null && playing_voice_item != current_item) {
                            playing_voice_item.setIs_play(0);
                            is_play = false;
                            notifyDataSetChanged();
                        }
                        playing_voice_item = current_item;
                        playVoice(voiceAnimation, current_item.getVoice_path(), current_item);
                    }
                    // The first touch on an unplayed voice clears is_red and broadcasts
                    // "voice_message_played" with the message uuid, whether or not playback
                    // succeeds.
                    if (current_item.getIs_red() == 1) {
                        current_item.setIs_red(0);
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.setAction("voice_message_played");
                        intent.putExtra("uuid", current_item.getUUID());
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }
                return false;
            }
        });
        // The resend icon is visible only on app rows whose send state is SEND_FAIL.
        vh.iv_send_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendAgain(current_item, finalPath);
            }
        });
        if (is_app != 1) {
            vh.iv_userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, ChatCustomerInfoActivity.class);
                    // The Long customer id is narrowed to int, so values beyond the int range
                    // would wrap. FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity.
                    intent.putExtra("id", new Long(current_item.getCustomer_id().longValue()).intValue());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The static after-sale flag from ActivityAfterSaleMain is passed on as the
                    // "is_sa" extra.
                    if (ActivityAfterSaleMain.is_sa == 1) {
                        intent.putExtra("is_sa", 1);
                    }
                    ctx.startActivity(intent);
                }
            });
        } else {
            // App rows clear the listener so that a view recycled from a received row does not
            // keep opening the customer screen.
            vh.iv_userhead.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Acts as a toggle. If the shared player is playing, it is stopped and the given item and
     * is_play are cleared. Otherwise the player is reset, given the path, prepared synchronously
     * and started, and the item is marked as playing. The completion listener clears the flags
     * when the clip ends. Any exception is only logged and leaves the flags as they were.
     */
    private void playVoice(AnimationDrawable anima, String name, final Wx_chat_log item) {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                item.setIs_play(0);
                is_play = false;
                notifyDataSetChanged();
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(name);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                item.setIs_play(1);
                is_play = true;
                notifyDataSetChanged();
                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                item.setIs_play(0);
                                is_play = false;
                                notifyDataSetChanged();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * App-sent images are decoded from path. Received images use the local file when it exists,
     * and otherwise the bitmap captured by the Glide callback. If the download has not finished,
     * that bitmap is null and no dialog opens.
     */
    private void showImg(String path, int is_app, Bitmap bitmap) {
        Bitmap[] res =  {null};
        View view = null;
        TouchImageView iv = null;
        dialogBuilder = new ImgDialog.Builder(ctx);
        if ((view == null) || (iv == null)) {
            view = LayoutInflater.from(ctx).inflate(R.layout.show_img_dialog, null);
            iv = (TouchImageView) view.findViewById(R.id.iv_viewArea);
        }
        if (is_app == 1) {
            iv.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            File file = new File(path);
            if (file.exists()) {
                iv.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                res[0] = bitmap;
                if (res[0] == null) {
                    return;
                }
                iv.setImageBitmap(res[0]);
            }
        }
        dialogBuilder.setView(view);
        dialogBuilder.show();
        // Tapping the enlarged image closes the dialog.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
    }

    /**
     * Thin wrapper over ContentResolver.query that passes a null sort order. The caller receives
     * the Cursor as returned and must close it.
     */
    private Cursor query(Context context, Uri uri, String[] projection,
                         String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        return cursor;
    }

    /**
     * bt_qx and bt_qr are static fields on CustomDialog, and their listeners are bound again on
     * every call so they capture the current item. Cancel dismisses the dialog. Confirm shows a
     * toast and leaves the dialog open for an image with no data_image, and otherwise broadcasts
     * "send_again_message" with the uuid and dismisses.
     */
    private void showSendAgain(final Wx_chat_log item, final String path) {
        if (customDialog == null) {
            customDialog = new CustomDialog(ctx, R.style.dialog_style);
            customDialog.setTitle("提示");
            customDialog.setMsg("亲，是否重新发送?");
        }
        customDialog.show();
        CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                customDialog = null;
            }
        });
        CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getData_type().contains("image") && item.getData_image() == null) {
                    CommomUtil.showToast(ctx, "原图已失效，无法重发");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("send_again_message");
                    intent.putExtra("uuid", item.getUUID());
                    localBroadcastManager.sendBroadcast(intent);
                    customDialog.dismiss();
                    customDialog = null;
                }
            }
        });
    }

    /**
     * Today gives "HH:mm", the calendar day of now minus 24 hours gives 昨天 plus the time, anything
     * newer than 7×24 hours (604,800,000 ms, which fits in an int) gives 星期X plus the time, and
     * older messages get the full format. For example, at Thursday 10:00 a Monday 15:30 message
     * shows "星期一 15:30".
     */
    private String showChatTime(long time) {
        long cur_time = System.currentTimeMillis();
        String s = "";
        if (format_today.format(cur_time).equals(format_today.format(time))) {
            s = dateFormat.format(time);
        } else if (format_today.format(cur_time - 24 * 60 * 60 * 1000).equals(format_today.format(time))) {
            s = "昨天" + dateFormat.format(time);
        } else if (time > (cur_time - 7 * 24 * 60 * 60 * 1000)) {
            try {
                s = "星期" + getWeeks(dayForWeek(time)) + " " + dateFormat.format(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            s = format.format(time);
        }
        return s;
    }

    /**
     * Calendar numbers the days Sunday=1 to Saturday=7, and this remaps them to Monday=1 through
     * Sunday=7. For example, Sunday 1 becomes 7 and Wednesday 4 becomes 3. The default time zone
     * applies.
     */
    private int dayForWeek(long pTime) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(pTime));
        int dayForWeek = c.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        return dayForWeek;
    }

    /**
     * Maps 1–6 to Chinese numerals and 7 to 天, so the label reads 星期天. Any other value gives an
     * empty string.
     */
    private String getWeeks(int dayOfWeek) {
        String weekName = "";
        switch (dayOfWeek) {
            case 1:
                weekName = "一";
                break;
            case 2:
                weekName = "二";
                break;
            case 3:
                weekName = "三";
                break;
            case 4:
                weekName = "四";
                break;
            case 5:
                weekName = "五";
                break;
            case 6:
                weekName = "六";
                break;
            case 7:
                weekName = "天";
                break;
        }
        return weekName;
    }

    /**
     * Created once per inflated row and stored in the view's tag, so findViewById runs only on
     * inflation.
     */
    static class ViewHolder {
        private BubbleLinearLayout ll_voice;
        private BubbleTextView tvContent;
        private TextView tvSendTime;
        private TextView tvTime;
        private ImageView iv_userhead;
        private ImageView iv_chat_red;
        private ImageView iv_send_type;
        private ChatImageView iv_chatcontent;
        private ImageView iv_vcoice;
        private AnimationDrawable voiceAnimation;
        private LinearLayout ll_time;
        private ProgressBar pg;
    }
}
