/*
 * Plays a local FLV file inside a WebView by generating an HTML page that embeds a bundled SWF
 * player, passes it the file path through FlashVars, and adds fallback text for when the plugin is
 * missing. A translucent dialog holds a grid of playback commands and a seek bar, and each command
 * runs a JavaScript function defined in the generated page. After the page finishes loading, a
 * background thread wakes every 4 seconds and posts a message to a main-thread handler. That
 * handler asks the page for frame counts, and the page reports them back through the CallJava
 * bridge, which updates the seek bar. A screen wake lock is held between onResume and onPause, and
 * the volatile stopThread flag ends the polling loop.
 */
package com.dravefen.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FlvActivity extends Activity {
    private static final String TAG = "FlvActivity";

    /**
     * Starting position of the seek bar, used until the first frame report replaces the 0..100
     * range.
     */
    private static final int PROGRESSBARSIZE = 0;
    private static final int FLASH_START = 1;

    /**
     * Asset URL of the SWF player, set in onCreate and written into the movie parameter by
     * appendMovie.
     */
    private String FlvPlayer;
    protected String FlvFile;
    private WebView mWebView;

    /**
     * Tracks whether mWakeLock is held, so acquire and release stay paired however often onResume
     * and onPause run.
     */
    private boolean isLocked = false;
    /** A wake lock to keep us alive */
    private PowerManager.WakeLock mWakeLock;
    private AlertDialog menuDialog;
    private GridView menuGrid;
    private View menuView;

    /**
     * With no margin and full height and width on the body, the 100% object size fills the whole
     * WebView.
     */
    private String CSS =
       "<style type='text/css'> body { height: 100%;width: 100%;margin: 0;} </style>";
       
    /**
     * Opening markup of the element with id flashmovie, which every generated script function
     * addresses by that id; start_flash appends the parameters after it.
     */
    private String plugin =
        "<object id='flashmovie' classid='clsid:d27cdb6e-ae6d-11cf-96b8-444553540000'" +
                "align='middle' width='100%' height='100%' ";
    

    private int play_mode = 2;
    /**
     * flash 信息 
     */
    private FlashInfo mFlashInfo = new FlashInfo(); 
    
    /**
     * Lives inside menuView, not the activity layout, so it is only visible while the menu dialog
     * is shown.
     */
    private SeekBar seekBar = null;
    private ProgressDialog mProgressDialog;
    
    
    /**
     * The WebViewClient is set before start_flash loads the page, so onPageFinished sees this
     * first load and starts the poll.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash_layout);
        
        // 加载文件路径
        FlvPlayer = "file:///android_asset/load/FlvPlayer.swf";
        
        String fileName = this.getIntent().getStringExtra("fileName");
        FlvFile = "file://" + fileName;
        Log.d(this.getClass().getName(), FlvFile);
        
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");

        menuView = View.inflate(this, R.layout.ctrl_bar, null);
        menuDialog = new AlertDialog.Builder(this).create();
        menuDialog.setView(menuView);
        menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU)
                    dialog.dismiss();
                return false;
            }
        });

        // The menu arrays are instance field initializers, so they are already filled when
        // onCreate runs, even though they are declared further down.
        menuGrid = (GridView) menuView.findViewById(R.id.gridview);
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
        // 设置菜单Y轴偏移量
        Window w = menuDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Moves the dialog 400 pixels from its gravity position, and alpha 0.5 leaves the movie
        // visible behind it.
        lp.y = 400;
        lp.alpha = 0.5f;
        w.setAttributes(lp);

        menuGrid.setOnItemClickListener(ItemClickListener);

        seekBar = (SeekBar) menuView.findViewById(R.id.seekbarid);
        // 设置进度条范围
        seekBar.setMax(100);
        seekBar.setProgress(PROGRESSBARSIZE);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        
        // 正在加载进度条
        mProgressDialog = new ProgressDialog(FlvActivity.this);
        mProgressDialog.setMessage("Flash Loading ......");
        // Stays on screen until 200 ms after the page finishes loading.
        mProgressDialog.show();
        
        mWebView = (WebView) findViewById(R.id.webView);
        // 设置 Java script 接口，支持 java 事件调用
        // 要使用 JavaScript，必须设置该 WebView 支持 JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置该选项如果要打开 SD card来的文件必须设置为true
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The plugin state must be on for the embedded object to run, and the bridge name
        // "CallJava" must match the name GetFlashInfo calls.
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.addJavascriptInterface(new CallJava(), "CallJava");
        
        // Created on the main thread, so the delayed runnable below runs there and can touch the
        // dialog and views.
        final Handler handler = new Handler();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
              // Waits 200 ms after the page finishes before dismissing the loading dialog, showing
              // the view and starting the poll. The first finished page starts the poll thread;
              // later pages keep it.
              handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                	  mProgressDialog.dismiss();
                	  mWebView.setVisibility(View.VISIBLE);
                	  startThread();
                  }
              }, 200);
            }
         });

        start_flash();
    }
    
    /**
     * Frame state shared by the bridge and the seek bar; isInit stays 0 until the first report,
     * and after that total_frame is never changed.
     */
    class FlashInfo {
        public int isInit       = 0; // 是否初始化
        public int total_frame  = 0; // 文件总桢数
        public int currt_frame  = 0; // 当前播放桢
    };
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the WebView while the new configuration is applied, then shows it again 200 ms
        // later.
        mWebView.setVisibility(View.INVISIBLE);
        // 延迟0.2秒，重新设定view显示
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mWebView.setVisibility(View.VISIBLE);
            }
        }, 200);
     }
    
    /**
     * Setting stopThread ends the poll loop after its current sleep; the method cancels the menu,
     * finishes the activity and always returns true.
     */
    public boolean DestroySelf() {
        stopThread = true;
        menuDialog.cancel();
        FlvActivity.this.finish();
        return true;
    }
    
    /**
     * Acquires only when not already held, so repeated onResume calls do not stack acquisitions.
     */
    private void wakeLock() {
        if (!isLocked) {
            isLocked = true;
            mWakeLock.acquire();
        }
    }

    private void wakeUnlock() {
        if (isLocked) {
            mWakeLock.release();
            isLocked = false;
        }
    }

    /**
     * Builds the page in a fixed order: style, movie markup, display parameters, fallback content,
     * then scripts. It loads the page and always returns true. It is called from onCreate and
     * again by the rewind item, which reloads the movie from its start.
     */
    public boolean start_flash() {
        StringBuffer buf = new StringBuffer();
        buf.append(CSS);
        buf.append(plugin);

        // A subclass can override appendMovie to choose a different movie or parameters.
        appendMovie(buf);
        buf.append("<param name='quality' value='medium'/>");

        buf.append("<param name='allowFullScreen' value='true'/>");
        buf.append("<param name='wmode' value='Window'/>");
        buf.append("<param name='scale' value='showall'/>");
        buf.append("<param name='bgColor' value='#000000'/>");

        // The inner object's content is the text shown to the user when no Flash plugin renders
        // the movie.
        buf.append("<object type='application/x-shockwave-flash'> ");
        buf.append("<center>");
        buf.append("<div style='border:2px solid #666; background:#EEEEE0; position: relative; top: 100px; '>");
        buf.append("<h3 style='color:red; text-align:center'>Please install Adobe Flash Player Plugin and Restart Device !</h3>");
        buf.append("<a href='https://market.android.com/details?id=com.adobe.flashplayer'>Download</a>");
        buf.append("</div>");
        buf.append("</center>");
        buf.append("</object>");
        
        // These functions are the only entry points the Java side uses, each reached through a
        // "javascript:" URL from the menu, the seek bar or the poll handler.
        buf.append("<script type='text/javascript'>");
        buf.append("function GetFlashInfo(){");
        buf.append("var total_frame = flashmovie.TotalFrames();");
        buf.append("var currt_frame = flashmovie.CurrentFrame();");
        buf.append("CallJava.SetFlashInfo(total_frame,currt_frame);");
        buf.append("}");
        
        buf.append("function Play(){");
        buf.append("flashmovie.Play();");
        buf.append("}");

        buf.append("function Pause(){");
        buf.append("flashmovie.StopPlay();");
        buf.append("}");

        // Zoom in passes 90 to the movie's Zoom and zoom out passes 110.
        buf.append("function ZoomIn(){");
        buf.append("flashmovie.Zoom(90);");
        buf.append("}");
        
        buf.append("function ZoomOut(){");
        buf.append("flashmovie.Zoom(110);");
        buf.append("}");

        buf.append("function GotoFrame(goframe){");
        buf.append("flashmovie.GotoFrame(goframe);");
        buf.append("}");
        buf.append("</script>");
        
        // The page is loaded as data with a null base URL, so the player and the file are reached
        // only through their absolute file URLs.
        mWebView.loadDataWithBaseURL(null, buf.toString(),"text/html","utf-8",null);
        Log.d("FlvActivity", "Start flash : " +FlvFile);
        return true;
    }

    /**
     * The movie of the page: the asset player, given the FLV file through FlashVars.
     */
    protected void appendMovie(StringBuffer buf) {
        buf.append("<param name='movie' value='"+ FlvPlayer +"'/>");
        // 文件路径来自 Intent，写入属性前先转义
        buf.append("<param name='FlashVars' value='flvname="+ TextUtils.htmlEncode(FlvFile) +"'/>");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");// 必须创建一项
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menuDialog == null)
            menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
        else menuDialog.show();
        return false;// 返回为true 则显示系统menu
    }

    /**
     * Grid positions 0 to 5, matching the order of both menu arrays below.
     */
    private final int ITEM_PLAY     = 0;
    private final int ITEM_PAUSE    = 1;
    private final int ITEM_REWIND   = 2;
    private final int ITEM_ZOOMIN   = 3;
    private final int ITEM_ZOOMOUT  = 4;
    private final int ITEM_HIDE     = 5;

    int[] menu_image_array = { 
            R.drawable.menu_play, 
            R.drawable.menu_pause, 
            R.drawable.menu_rewind,
            R.drawable.menu_zoomin, 
            R.drawable.menu_zoomout, 
            R.drawable.menu_hide
    };
    
    String[] menu_name_array = { 
            "play", "pause", "rewind", "zoomin", "zoomout", "hide"
    };

    /**
     * Builds one map per name, and the image array is read at the same index, so it must be at
     * least as long as the name array. The "itemImage" and "itemText" keys must match the
     * from-array given to SimpleAdapter.
     */
    private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        // 参数分别为：上下文；数据源(list的map对象)；绑定到一个view显示这个数据源中的各个选项布局资源的文件
        // hashmap中存入的键名；绑定数据视图中的id
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.ctrl_bar_item,
                new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
        return simperAdapter;
    }

    /**
     * 监听菜单选项单击事件
     */
    public AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the order of menu_name_array and menu_image_array.
            switch (position) {
            case ITEM_PLAY:
                mWebView.loadUrl("javascript:" + "Play()");
                break;
            case ITEM_PAUSE:
                mWebView.loadUrl("javascript:" + "Pause()");
                break;
            // Reloading keeps mFlashInfo initialised, so the seek bar keeps its frame range. When
            // the reloaded page finishes, startThread returns early because the poll thread
            // already exists.
            case ITEM_REWIND:
                mWebView.loadUrl("about:blank"); // 停止加载网页
                start_flash();
                break;
            case ITEM_ZOOMIN:
                mWebView.loadUrl("javascript:" + "ZoomIn()");
                break;
            case ITEM_ZOOMOUT:
                mWebView.loadUrl("javascript:" + "ZoomOut()");
                break;
            case ITEM_HIDE:
                // Hide only closes the dialog, and playback goes on.
                menuDialog.dismiss();
                break;
            }
        }
    };
    
    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.v(TAG, "onReStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        // However the activity ends, the poll stops and the page is freed.
        stopThread = true;
        // Runs before super.onDestroy, while the WebView can still be released.
        mWebView.destroy();
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }
    
    private void quitDialog() {
        DestroySelf();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// 监听back键
            quitDialog();
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Releases the screen lock and pauses WebView timers while the activity is in the
        // background; onResume reverses both.
        wakeUnlock();
        super.onPause();
        mWebView.pauseTimers();
        
        // Activity 正在结束时清空页面
        if (isFinishing()) {
            // When finishing, the blank page stops the movie and a new empty layout detaches the
            // WebView before onDestroy releases it.
            mWebView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        wakeLock();
        super.onResume();
        mWebView.resumeTimers();
    }

    /**
     * Volatile, so a write from the main thread is seen by the poll thread on its next loop check.
     */
    private volatile boolean stopThread = false;
    /**
     * Non-null after the first start, which keeps later onPageFinished calls from starting a
     * second poller.
     */
    private Thread pollThread = null;
    /**
     * Bound to the main thread because the activity's fields are set up there, so loadUrl runs on
     * the UI thread; what 0 is the only code sent.
     */
    Handler myMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 接收消息并且去更新UI线程上的控件内容
            switch (msg.what) {
            case 0:
                mWebView.loadUrl("javascript:" + "GetFlashInfo()");
                break;
            }
            super.handleMessage(msg);
        }
    };
    private void startThread() {
        if (pollThread != null)
            return;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The poll ends when DestroySelf or onDestroy sets stopThread, or the thread is
                // interrupted.
                // Each pass sleeps 4000 ms and then asks the main thread to query the movie.
                while (!stopThread && !Thread.currentThread().isInterrupted()) {
                    try {
                        // Sleeping first means the first query comes 4 seconds after the page is
                        // shown. An interrupt during sleep clears the interrupt flag, so the catch
                        // sets it again and the loop check then ends the loop.
                        Thread.sleep(4000); // 时间间隔
                        Message message = new Message();
                        message.what = 0;
                        myMessageHandler.sendMessage(message);
                    } catch (Exception e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        pollThread.start();
    }
    
    // 向JS提供一个接口，在页面向Java发出请求时进行处理
    final private class CallJava {
        /**
         * Called by the page's GetFlashInfo. For example, a first report of (300, 12) sets max 300
         * and progress 12. A later report of 45 moves the bar to 45, while a report of 300 or more
         * is ignored because it is not below total_frame.
         */
        public void SetFlashInfo(int total_frame, int currt_frame) {
            if(mFlashInfo.isInit == 0){
                mFlashInfo.isInit = 1;
                mFlashInfo.total_frame = total_frame;
                mFlashInfo.currt_frame = currt_frame;
                seekBar.setMax(total_frame);
                seekBar.setProgress(currt_frame);
            } else if(currt_frame < mFlashInfo.total_frame) {
                seekBar.setProgress(currt_frame);
                mFlashInfo.currt_frame = currt_frame;
            }
        }
    }
    
    /**
     * Only the release of a drag acts: releasing at 150 runs "javascript:GotoFrame(150)", and
     * moves during the drag send nothing.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mWebView.loadUrl("javascript:" + "GotoFrame(" + seekBar.getProgress() + ")");
        }
    }
}
