/*
 * Collects feedback text on one screen and posts it to the server with the device model, the OS
 * release and the app version code. Submit runs SendFeed, which checks the network and then calls
 * Send. Send checks the text and builds the form request on the UI thread. A worker thread then
 * executes the request and hands the reply string back to the UI thread for display. The back
 * button hides the keyboard and closes the screen half a second later.
 */
package com.ci123.aspregnant.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Feedback screen: posts the typed text, the device model, the OS release and the app version code
 * as a form to HttpUrl on the server set in BaseApplication.getServer, then shows the reply.
 */
public class CiFeedBack extends BaseActivity
{
    /**
     * Text field read by Send on each submit; its content is not cleared after a send.
     */
    private EditText et;
    /**
     * Path only; Send prefixes it with the base address from BaseApplication.getServer to form the
     * full URL.
     */
    private String HttpUrl ="/mobile/android_aspregnant/feedback.php";
    /**
     * Filled by Send on every submit from the package manager; only its versionCode is used.
     */
    private PackageInfo pi;
    private PackageManager pm;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 默认情况下隐藏软键盘
        setContentView(R.layout.feedback);
    
        et=(EditText) findViewById(R.id.et);
        TextView right =(TextView) findViewById(R.id.submit);
        
        right.setOnClickListener(new View.OnClickListener()
        {  
            public void onClick(View v)
            {
                //判断当前的网络连接状态，并开启正确的方式
                SendFeed();
            }
        });
        
        ImageView leftBack=(ImageView) findViewById(R.id.backbtn);
        // Back hides the keyboard first, then finishes from a worker thread after 500 ms so the
        // keyboard can close before the screen goes.
        leftBack.setOnClickListener(new View.OnClickListener()
        {
                public void onClick(View v)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            super.run();
                            try
                            {
                                Thread.sleep(500);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    }.start();
                }
        });
        
    }
    
    /** 判断网络连接状态，并进入正确的方式
     * @param :null
     * @return :null
     */
    public void SendFeed()
    {
        // Only a connected network leads to a post; otherwise the user sees a message and
        // Tools.OpenNetSet is called with this activity.
        if( Tools.isNetworkConnected(this) )
        {
            Send();/** 联网提交意见反馈   */
        }
        else
        {
            //无网络连接提示
            Toast.makeText(CiFeedBack.this , "网络异常,请先设置您的网络", Toast.LENGTH_SHORT).show();
            Tools.OpenNetSet(this);
        }
    }
    /** 
     *  对“意见反馈”的内容进行联网的发布
     *  logcat 数据发送格式 phone="phone" and os="os" and version="version" and feedback="feedback" 
     * @param :null
     * @return :null
     */
    public void Send()
    {
        // Text that is empty or only whitespace is rejected with a message and nothing is sent;
        // any other text is posted unchanged, untrimmed.
        String feedback=et.getText().toString();
        // 判断是否为空。如果不为空才进行发送数据。
        if(feedback.trim().equals(""))
        {
             Tools.displayMsg(CiFeedBack.this, "反馈的内容不要为空!");
        }else{
	            //获取屏幕输入的意见反馈
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	            // The keyboard is hidden before the request is built, so the reply shown later is
	            // not covered by it.
	            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);/** 隐藏软键盘  */
	            
		        String phone=android.os.Build.MODEL;
		        String os=android.os.Build.VERSION.RELEASE;
		        pm = getPackageManager();                                                /** PackageManager 对象  */
		        try {
					pi = pm.getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				} 
		    	// The int version code becomes a string, for example 12 becomes "12", because form
		    	// values are strings.
		    	String version =pi.versionCode+ "";
		    	
		    	
		        // Declared final so the worker thread below can execute it; all form parameters
		        // are attached before the thread starts.
		        final HttpPost http_request = new HttpPost(BaseApplication.getServer(this) + HttpUrl);                             /** 利用BasicNamevaluePair添加要传递的参数，利用post传递  */
		        List<NameValuePair> params=new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("phone",phone));                         /** 手机品牌型号  */
		        params.add(new BasicNameValuePair("os", os));                              /** 手机系统版本编号=*/
		        params.add(new BasicNameValuePair("version", version));                    /** feedback 中的版本号=*/
		        params.add(new BasicNameValuePair("feedback", feedback));                  /** 反馈内容=*/
		        
		        HttpEntity http_entity=null;
				try {
					// Encodes the four pairs as a UTF-8 form body, so Chinese feedback text keeps
					// its characters; for example, a space in the feedback is sent as "+".
					http_entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);       /** 设置字符集编码 */
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        http_request.setEntity(http_entity);                                       /** 创建HttpClient对象   */                                                         
		        // The post and its reply run on a worker thread; the reply is shown on the UI thread.
		        new Thread()
		        {
		            @Override
		            public void run()
		            {
		        HttpClient http_client = BaseApplication.createHttpClient();
		        HttpResponse http_response=null;
		        // Default reply; it is shown when the status is not 200 or when an exception is
		        // caught.
		        String strResult="网络异常";
		        try
		        {
		        	http_response=http_client.execute(http_request);                       /** 获取响应 http_response ,并判断是否执行成功请求  */
			        // Only a 200 status replaces the default reply with the server's body, decoded
			        // as UTF-8.
			        if(http_response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			        {
			        	HttpEntity httpEntity = http_response.getEntity();
			        	strResult = EntityUtils.toString(httpEntity,HTTP.UTF_8);            /** 获取返回的字符串  */
			        }
		        } catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}finally{
					// Runs after success or failure, releasing the request's connection before the
					// reply is shown.
					http_request.abort();
				} 
		        System.out.println("phone="+phone+" and os="+os+" and version="+version+" and feedback="+feedback);
		        // Final copy, because the UI runnable can only capture final locals.
		        final String reply = strResult;
		        runOnUiThread(new Runnable()
		        {
		            public void run()
		            {
		                Tools.displayMsg(CiFeedBack.this, reply);
		            }
		        });
		            }
		        }.start();
        }
    }
}
