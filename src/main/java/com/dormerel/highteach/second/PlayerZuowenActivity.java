/*
 * Shows a timed text (lines stamped "[mm:ss.xx]" in a raw resource) next to audio playback,
 * highlighting the line being played and letting the user tap a line to play from it. initView
 * reads the intent extras, builds the list adapter and a PlayerHandler bound to myHandler, then
 * changeFlipper prepares the player and loads the text on a background thread. loadWord fills
 * timeList and a new text list in parallel, so index i of both describes the same line, and posts
 * the text to myHandler as message 200. Messages 201 (position in ms) and 202 (playback finished)
 * drive the seekbar, the highlighted row held in curPlayIndex and the play/pause button, whose tag
 * records the current state. The settings dialog saves its choices to PrefUtil and posts message 8
 * so the list is redrawn with the new font and size.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyPlaySeekbar;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PlayerZuowenActivity extends BaseActivity implements View.OnClickListener {
    private String unitName;
    private int termIndex;
    private int unitIndex;
    private int termAddValue;
    private MyPlaySeekbar seekbar;
    private ListView mListView;
    private TextView speedValueTv;
    /**
     * Raw resource id of the timed text that loadWord reads, taken from the intent extras.
     */
    private int wordRawId;

    private ArrayList<String> englishWordsList;
    /**
     * Start time of each text line in milliseconds, already moved 300 ms earlier by timeToMsec, at
     * the same index as its line in englishWordsList.
     */
    private ArrayList<Integer> timeList;
    private WordsListAdapter listAdapter;
    private long timeClock;
    /**
     * Tag stored on operateBtn: "play" means playback is stopped and a tap should start it,
     * "pause" means it is running and a tap should pause it.
     */
    public String TAG_BTN_PLAY = "play";
    public String TAG_BTN_PAUSE = "pause";

    private ImageView operateBtn, setBtn;
    private PlayerHandler mPlayerHandler;
    private String filePath;
    private Typeface typeface;
    private int fontSize;
    private boolean night;
    private View contentLayoutView;
    private ImageView seekbarNightIv;

    private boolean isTimeRemark = true;
    /**
     * List position drawn in the highlight color by the adapter; reset to 0 by changeFlipper and
     * moved by message 201.
     */
    private int curPlayIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_essay);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        try {
            // Keeps the screen on while this activity is shown; any exception from setting the
            // flag is ignored.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }

        timeList = new ArrayList<Integer>();
        englishWordsList = new ArrayList<String>();

        setChangeNightStyle();
        seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);
        mListView = (ListView) findViewById(R.id.play_listview_word);
        listAdapter = new WordsListAdapter();
        mListView.setAdapter(listAdapter);
        initListListener(mListView);

        // The intent must carry extras; without them bundle is null and the reads below throw.
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt("termIndex");
        unitIndex = bundle.getInt("unitIndex");
        unitName = bundle.getString("unitName");
        filePath = bundle.getString("wordPath");
        // When no file exists at the given path, ".mp3" is appended without checking again, so
        // callers may pass the path with or without the extension.
        File wordFile = new File(filePath);
        if (!wordFile.exists()) {
            filePath = filePath + ".mp3";
        }
        termAddValue = bundle.getInt("termAddValue");
        wordRawId = bundle.getInt(Constant.EXTRA_WORD_RAW_ID);

        operateBtn = (ImageView) findViewById(R.id.play_playorpause);
        setBtn = (ImageView) findViewById(R.id.play_set);

        // The button starts in the stopped state; nothing plays until the user taps it or a line.
        operateShowPlay();

        setTopbarTitle(unitName);
        initButtonClickListener();

        timeClock = 0;
        // The player handler has to exist before changeFlipper runs, because startPlayerService
        // calls initData on it.
        mPlayerHandler = new PlayerHandler(this, myHandler);

        speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
        speedValueTv.setOnClickListener(this);
        speedValueTv.setText(CommonUtil.getSpeedStr_word(this));

        // Runs last because it needs filePath and mPlayerHandler, both set above.
        changeFlipper();
    }


    /**
     * Colors chosen by setChangeNightStyle; lineResColor is applied to a row's separator only when
     * the row is first inflated.
     */
    private int normalTextColor, selectTextColor, lineResColor, dialogTitleColor, explainTextColor;


    /**
     * Applies the day or night color scheme.
     */
    private void setChangeNightStyle() {
        // night() comes from BaseActivity and decides which color set is loaded below.
        night = night();
        contentLayoutView = findViewById(R.id.play_layout);
        if (night) {
            lineResColor = getResources().getColor(R.color.line_grey_color_night);
            normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
            dialogTitleColor = getResources().getColor(R.color.dark_select_text_color);
            explainTextColor = getResources().getColor(R.color.explain_color_night);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

            // The night overlay over the seekbar is made visible only in night mode; in day mode
            // it keeps whatever visibility the layout gives it.
            seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
            seekbarNightIv.setVisibility(View.VISIBLE);
        } else {
            lineResColor = getResources().getColor(R.color.line_grey_color);
            normalTextColor = getResources().getColor(R.color.dialog_title_txt_color);
            selectTextColor = getResources().getColor(R.color.textgreen);
            dialogTitleColor = getResources().getColor(R.color.black);
            explainTextColor = getResources().getColor(R.color.explain_color_day);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Prepares the player and loads the text in the background.
     */
    public void changeFlipper() {
        // Highlight starts on the first line whenever the text is (re)loaded.
        curPlayIndex = 0;
        startPlayerService();
        // The progress dialog stays up until message 200 arrives from loadWord.
        showProgressDialog("文件读取中，请稍候...");
        // File reading runs off the UI thread; changeFontAndSize runs first so typeface and
        // fontSize are set before the list is filled, and loadWord hands its result back through
        // myHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                changeFontAndSize();
                loadData();
            }
        }).start();
    }

    public void loadData() {
        loadWord();
    }

    /**
     * Clicking a line plays from its timestamp.
     */
    public void initListListener(ListView mListView) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The adapter position indexes timeList directly, which works because loadWord
                // adds one time and one text for each accepted line.
                sendClickPlayerMessage(timeList.get(position));
            }
        });
    }


    public void initButtonClickListener() {
        operateBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_playorpause:
                // The tag set by operateShowPlay and operateShowPause decides whether this tap
                // plays or pauses.
                if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
                    sendPlayerMessage();
                } else {
                    sendPauseMessage();
                }
                break;
            case R.id.play_set:
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    private boolean clickAutoPlay;


    /**
     * Shows the play settings dialog.
     */
    private void showPopupWindow() {
        // Remembers whether audio was playing so that confirming (through message 8) or cancelling
        // the dialog can resume it.
        if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
            clickAutoPlay = true;
        } else {
            clickAutoPlay = false;
        }
        // Playback is paused while the dialog is open, whatever its earlier state.
        sendPauseMessage();

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_playset, null);
        // The stop-time section of the shared dialog layout is hidden here.
        view.findViewById(R.id.dialog_stop_time_layout).setVisibility(View.GONE);

        final Dialog dialog = new Dialog(mContext, R.style.commondialog);
        Button confirmBtn = (Button) view.findViewById(R.id.playdialog_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.playdialog_cancel);


        View contentLayout = view.findViewById(R.id.dialog_content_layout);
        View bottomLayout = view.findViewById(R.id.playdialog_bottom);
        ImageView rowLine = (ImageView) view.findViewById(R.id.playdialog_row_line);

        // Each view is null-checked, so the layout may leave any of these out without breaking the
        // coloring.
        if (night) {
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
            }

            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
            }

            if (confirmBtn != null) {
                confirmBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }

            if (cancelBtn != null) {
                cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }

            if (rowLine != null) {
                rowLine.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            }

        } else {
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
            }

            if (confirmBtn != null) {
                confirmBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }

            if (cancelBtn != null) {
                cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }

            if (rowLine != null) {
                rowLine.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
            }
        }

        RadioButton fontSizeRB;
        int size = PrefUtil.get_PLAY_TEXT_SIZE(this);


        // The stored size picks the button: 14, 16 and 18 select the first three, and any other
        // value selects the fourth.
        if (size == 14) {
            fontSizeRB = (RadioButton) view
                    .findViewById(R.id.playdialog_size01);
        } else if (size == 16) {
            fontSizeRB = (RadioButton) view
                    .findViewById(R.id.playdialog_size02);
        } else if (size == 18) {
            fontSizeRB = (RadioButton) view
                    .findViewById(R.id.playdialog_size03);
        } else {
            fontSizeRB = (RadioButton) view
                    .findViewById(R.id.playdialog_size04);
        }
        fontSizeRB.setChecked(true);

        RadioButton fontRB;
        int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);

        if (fontStyle == 0) {
            fontRB = (RadioButton) view.findViewById(R.id.playdialog_font01);
        } else if (fontStyle == 1) {
            fontRB = (RadioButton) view.findViewById(R.id.playdialog_font02);
        } else {
            fontRB = (RadioButton) view.findViewById(R.id.playdialog_font03);
        }
        fontRB.setChecked(true);

        // Only play styles 0 (play once) and 1 (loop) have a button here, matching the
        // setLoop(false) and setLoop(true) choices saved on confirm.
        RadioButton playStyleRB = null;
        int playStyle = PrefUtil.get_PLAY_STYLE_WORD(mContext);
        if (playStyle == 0) {
            playStyleRB = (RadioButton) view
                    .findViewById(R.id.playdialog_playstyle01);
        } else if (playStyle == 1) {
            playStyleRB = (RadioButton) view
                    .findViewById(R.id.playdialog_playstyle02);
        }
        playStyleRB.setChecked(true);

        RadioButton speedRadioButton;
        // Below API level M the speed title and options are hidden, but the saved speed is still
        // read and checked below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.findViewById(R.id.playdialog_speed_title_tv).setVisibility(View.GONE);
            view.findViewById(R.id.playdialog_speed_layout).setVisibility(View.GONE);
        }

        float speedValue = PrefUtil.get_PLAY_SPEED_WORD(this);
        // Exact float comparison against the four offered speeds; a stored value matching none of
        // them checks the 1.0 button.
        if (speedValue == 0.6F) {
            speedRadioButton = (RadioButton) view.findViewById(R.id.playdialog_speed01);
        } else if (speedValue == 0.8F) {
            speedRadioButton = (RadioButton) view.findViewById(R.id.playdialog_speed02);
        } else if (speedValue == 1.0F) {
            speedRadioButton = (RadioButton) view.findViewById(R.id.playdialog_speed03);
        } else if (speedValue == 1.2F) {
            speedRadioButton = (RadioButton) view.findViewById(R.id.playdialog_speed04);
        } else {
            speedRadioButton = (RadioButton) view.findViewById(R.id.playdialog_speed03);
        }
        speedRadioButton.setChecked(true);


        // Confirm saves the index of the checked button in each group (0 to 3), not the size or
        // speed value itself.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioGroup fontRG = (RadioGroup) view
                        .findViewById(R.id.playdialog_rg_font);
                switch (fontRG.getCheckedRadioButtonId()) {
                    case R.id.playdialog_font01:
                        PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 0);
                        break;
                    case R.id.playdialog_font02:
                        PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 1);
                        break;
                    case R.id.playdialog_font03:
                        PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 2);
                        break;
                    default:
                        break;
                }
                RadioGroup textSizeRG = (RadioGroup) view
                        .findViewById(R.id.playdialog_rg_size);
                switch (textSizeRG.getCheckedRadioButtonId()) {
                    case R.id.playdialog_size01:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
                        break;
                    case R.id.playdialog_size02:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
                        break;
                    case R.id.playdialog_size03:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
                        break;
                    case R.id.playdialog_size04:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
                        break;
                    default:
                        break;
                }
                RadioGroup playstyleRG = (RadioGroup) view
                        .findViewById(R.id.playdialog_rg_play_style);
                switch (playstyleRG.getCheckedRadioButtonId()) {
                    case R.id.playdialog_playstyle01:
                        PrefUtil.save_PLAY_STYLE_WORD(mContext, 0);
                        // setLoop is applied to the player right away so the current session
                        // follows the new style without reloading.
                        mPlayerHandler.setLoop(false);
                        break;
                    case R.id.playdialog_playstyle02:
                        PrefUtil.save_PLAY_STYLE_WORD(mContext, 1);
                        mPlayerHandler.setLoop(true);
                        break;
                    default:
                        break;
                }

                RadioGroup speedRadioGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_speed);
                // With no case for an unchecked group, nothing is saved for speed in that case.
                switch (speedRadioGroup.getCheckedRadioButtonId()) {

                    case R.id.playdialog_speed01:
                        PrefUtil.save_PLAY_SPEED_WORD(mContext, 0);
                        break;
                    case R.id.playdialog_speed02:
                        PrefUtil.save_PLAY_SPEED_WORD(mContext, 1);
                        break;
                    case R.id.playdialog_speed03:
                        PrefUtil.save_PLAY_SPEED_WORD(mContext, 2);
                        break;
                    case R.id.playdialog_speed04:
                        PrefUtil.save_PLAY_SPEED_WORD(mContext, 3);
                        break;
                }
                // The speed label under the seekbar is refreshed from the newly saved speed.
                speedValueTv.setText(CommonUtil.getSpeedStr_word(mContext));

                dialog.cancel();
                // Message 8 makes the handler re-read font and size, redraw the list and resume
                // playback if it was running before the dialog.
                myHandler.sendEmptyMessage(8);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves nothing and only resumes playback if it was running when the dialog
                // opened.
                dialog.cancel();
                if (clickAutoPlay) {
                    sendPlayerMessage();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                sendPauseMessage();
            }
        }
    }


    /**
     * Created on the UI thread during construction, so every message below is handled there even
     * when posted from the loader thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception thrown while handling a message is swallowed, so a failed update
            // leaves the screen as it was.
            try {
                switch (msg.what) {
                    // settings dialog confirmed
                    case 8:
                        changeFontAndSize();
                        listAdapter.notifyDataSetChanged();
                        if (clickAutoPlay) {
                            sendPlayerMessage();
                        }
                        break;
                    case 110:
                        stopProgressDialog();
                        changeFontAndSize();
                        break;
                    // text loaded
                    case 200:
                        stopProgressDialog();
                        chargeTipDialog();
                        if (timeList.size() > 0) {
                            // The seekbar range ends 10 s after the last line starts: a last stamp
                            // of [02:30.00] gives 149700 ms, so the maximum is 159700.
                            seekbar.setMax(timeList.get(timeList.size() - 1) + 10000);
                            seekbar.setProgress(0);
                        }

                        // The old list is emptied and then replaced by the loader's list, so the
                        // adapter reads the new reference on the next redraw.
                        if (englishWordsList.size() > 0) {
                            englishWordsList.clear();
                        }
                        if (msg.obj != null) {
                            englishWordsList = (ArrayList<String>) msg.obj;
                        }
                        listAdapter.notifyDataSetChanged();
                        break;

                    // playback progress update
                    case 201:
                        int cSeek = (Integer) msg.obj;
                        seekbar.setProgress(cSeek);
                        // A line becomes current when the position is 0 to 1000 ms past its start:
                        // with times 0, 4700, 9700 and position 5200, only index 1 gives a
                        // difference in range (500). If several lines match, the last one wins; if
                        // none match, the highlight stays.
                        for (int i = 0; i < timeList.size(); i++) {
                            int tVal = cSeek - timeList.get(i);
                            if (tVal >= 0 && tVal <= 1000) {
                                curPlayIndex = i;
                                listAdapter.notifyDataSetChanged();
                                if (curPlayIndex == 0) {
                                    mListView.setSelection(0);
                                }
                                if (curPlayIndex < 2) {
                                    isTimeRemark = true;
                                }
                                // When the highlighted row is the last visible one, the list
                                // scrolls three rows further so the next lines come into view.
                                if (mListView != null && curPlayIndex == mListView.getLastVisiblePosition()) {
                                    if (mListView != null)
                                        mListView.smoothScrollToPosition(curPlayIndex + 3);
                                }
                            }
                        }
                        break;
                    // playback finished
                    case 202:
                        // Style 0 just returns the button to "play"; style 1 jumps the list to the
                        // top and starts playback again.
                        if (PrefUtil.get_PLAY_STYLE_WORD(mContext) == 0) {
                            operateShowPlay();
                        } else if (PrefUtil.get_PLAY_STYLE_WORD(mContext) == 1) {
                            mListView.setSelection(0);
                            sendPlayerMessage();
                            showToast("重新循环播放");
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Plays from shortly before the given time.
     */
    public void sendClickPlayerMessage(int min) {
        operateShowPause();
        // Playback starts 500 ms before the line, clamped at 0; since stamps are already 300 ms
        // early, [00:05.00] becomes 4700 and seeks to 4200.
        int mins = min - 500;
        if (mins < 0) {
            mins = 0;
        }
        mPlayerHandler.clickItemPlay(mins, PrefUtil.get_PLAY_SPEED_WORD(this));
    }


    public void sendPauseMessage() {
        // mPlayerHandler is null after onDestroy, so a pause requested after that does nothing.
        if (mPlayerHandler == null)
            return;
        operateShowPlay();
        mPlayerHandler.pause();
    }

    public void sendPlayerMessage() {
        operateShowPause();
        mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(this));
    }

    public void sendChangeSourceMessage() {
        mPlayerHandler.changePlaySource(filePath);
    }

    public void startPlayerService() {
        int playStyle = PrefUtil.get_PLAY_STYLE_WORD(mContext);
        // Play style 1 (loop) is passed to the player as playAll; any other value plays once.
        boolean playAll = playStyle == 1;

        mPlayerHandler.initData(filePath, playAll);
    }

    public void operateShowPlay() {
        operateBtn.setTag(TAG_BTN_PLAY);
        operateBtn.setImageResource(R.drawable.ic_play_normal);
    }

    public void operateShowPause() {
        operateBtn.setTag(TAG_BTN_PAUSE);
        operateBtn.setImageResource(R.drawable.ic_pause_normal);
    }

    /**
     * Reads the font and text size from the preferences.
     */
    public void changeFontAndSize() {
        int fontType = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
        if (fontType == 0) {
            // A null typeface makes the TextView fall back to its default font in the adapter.
            typeface = null;
        } else if (fontType == 1) {
            typeface = Typeface.createFromAsset(getAssets(),
                    "font/segoeui.ttf");
        } else if (fontType == 2) {
            typeface = Typeface.createFromAsset(getAssets(),
                    "font/genar.TTF");
        } else {
            typeface = null;
        }

        // The stored value goes straight to TextView.setTextSize, which treats it as sp.
        fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
    }

    /**
     * Reads the timed text lines from the raw resource.
     */
    public void loadWord() {
        // Lines are collected in a fresh list and handed over in message 200, so englishWordsList
        // is only replaced on the UI thread.
        ArrayList<String> englishWordArray = new ArrayList<>();

        if (timeList != null) {
            timeList.clear();
        }
        InputStream inputStream = getResources().openRawResource(wordRawId);
        InputStreamReader inputs = null;
        try {
            inputs = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader bufReader = new BufferedReader(inputs);
        String line;

        String timeStr;
        try {
            int index = 0;
            while ((line = bufReader.readLine()) != null) {
                String wordTmp = line;
                // index counts accepted lines: '#' in the first accepted line becomes a plain line
                // break, in later lines a line break followed by two ideographic spaces that
                // indent the new paragraph.
                if (index == 0) {
                    wordTmp = wordTmp.replaceAll("#", "\r\n");
                } else {
                    wordTmp = wordTmp.replaceAll("#", "\r\n\u3000\u3000");
                }

                // A line starts with a "[mm:ss.xx]" stamp; the first '[' and the first ']' bound
                // it, and everything after the ']' is the display text. Lines without one, such as
                // blank lines, are skipped.
                int start = wordTmp.indexOf("[");
                int end = wordTmp.indexOf("]");
                // A line with no '[' or with ']' only before '[' has no usable stamp and is
                // skipped without adding to either list.
                if (start == -1 || end < start) {
                    continue;
                }
                timeStr = wordTmp.substring(start + 1, end);
                timeList.add(timeToMsec(timeStr));
                // Everything after the first ']' is kept as the display text, including any
                // leading "++" marker read by the adapter.
                String endStr = wordTmp.substring(end + 1);
                englishWordArray.add(endStr);
                index++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufReader.close();
            inputs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // timeList is filled on this background thread before the message is posted; the text list
        // travels in the message.
        myHandler.obtainMessage(200, englishWordArray).sendToTarget();
    }

    public String removeSecret(String text) {
        StringBuffer allBuffer = new StringBuffer();
        char a[];
        a = text.toCharArray();
        for (int i = 0; i < a.length; i++) {
            a[i] = (char) (a[i] - 1);
            allBuffer.append(a[i]);
        }
        return allBuffer.toString();
    }

    public String formatShowText(String text) {
        return text;
    }

    public String clipString(String text, int size) {
        if (text.length() < size) {
            return text;
        } else {
            return text.substring(0, size - 2) + "...";
        }
    }

    /**
     * Converts an "mm:ss.xx" timestamp to milliseconds, moved 300 ms earlier.
     *
     * @param time
     * @return
     */
    public int timeToMsec(String time) {
        // Requires both ':' and '.'; the part after '.' counts as hundredths, so "01:23.45" gives
        // 60000 + 23000 + 450 - 300 = 83150 ms.
        int start = time.indexOf(":");
        int end = time.indexOf(".");
        String min = time.substring(0, start);
        String sec = time.substring(start + 1, end);
        String hsec = time.substring(end + 1);
        return Integer.valueOf(min) * 60000 + Integer.valueOf(sec) * 1000
                + Integer.valueOf(hsec) * 10 - 300;
    }


    /**
     * Rows are drawn from englishWordsList only; getItem and getItemId carry no data, so clicks
     * work from the position alone.
     */
    class WordsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (englishWordsList == null)
                return 0;
            return englishWordsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row gets its holder and separator color once; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_book_only_text, parent, false);
                convertView.setTag(holder);
                holder.textview_en = (TextView) convertView
                        .findViewById(R.id.item_textview_english);
                holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
                holder.lineIv.setBackgroundColor(lineResColor);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Font, size and color are set on every bind because a recycled row may still carry
            // another line's settings.
            holder.textview_en.setTypeface(typeface);
            holder.textview_en.setTextSize(fontSize);
            holder.textview_en.getPaint().setFakeBoldText(false);

            if (position == curPlayIndex) {
                holder.textview_en.setTextColor(selectTextColor);
            } else {
                holder.textview_en.setTextColor(normalTextColor);
            }

            // lines starting with "++" are right-aligned
            String text = englishWordsList.get(position);
            // Gravity is reset to left first so a recycled row that showed a "++" line does not
            // stay right-aligned.
            holder.textview_en.setGravity(Gravity.LEFT);
            if (text.startsWith("++")) {
                text = text.substring(2);
                holder.textview_en.setGravity(Gravity.RIGHT);
            }
            holder.textview_en.setText(text);

            return convertView;
        }
    }

    class AutoStopThread extends Thread {
        @Override
        public void run() {
            super.run();
        }
    }

    static class ViewHolder {
        TextView textview_en;
        ImageView lineIv;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player handler is torn down and dropped before the activity is destroyed;
        // sendPauseMessage checks for the null this leaves.
        mPlayerHandler.destory();
        mPlayerHandler = null;
        super.onDestroy();
    }


    public void chargeTipDialog() {
    }
}
