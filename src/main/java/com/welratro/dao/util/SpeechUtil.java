/*
 * Wraps the platform SpeechRecognizer in one shared instance that picks a recognition service,
 * starts and stops listening, and passes outcomes to a MainFragment. init must run before start or
 * stop, because it creates recognizer and recognitionIntent. When it finds no usable service, it
 * only clears isSupport and leaves both null. start records the fragment that receives later
 * callbacks, and the static isRecording flag keeps start and stop from repeating.
 */
package com.welratro.dao.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.welratro.dao.MainFragment;
import com.fenriza.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechUtil implements RecognitionListener {
    public SpeechRecognizer recognizer;
    public Intent recognitionIntent;
    /**
     * Recomputed by each init call: it first takes the platform availability check, then is forced
     * false when no default service is configured or none is installed.
     */
    public static boolean isSupport = true;
    public static ToastUtil toastUtil;
    public static boolean isRecording = false;
    public Context mContext;
    public MainFragment mFragment;
    /**
     * Private, so the only instance is the one held by SingleSpeechUtil; it always uses the
     * application context from MyApplication.
     */
    private SpeechUtil(){
        mContext = MyApplication.mContext;
    }
    private static class SingleSpeechUtil {

        /**
         * The JVM creates this when getInstance first touches the holder class, and class
         * initialization runs once even with concurrent callers.
         */
        private static final SpeechUtil sInstance = new SpeechUtil();

    }

    public static SpeechUtil getInstance() {
        return SingleSpeechUtil.sInstance;
    }
    public void init(){
        isSupport = SpeechRecognizer.isRecognitionAvailable(mContext);
        toastUtil = new ToastUtil(mContext);

        // 判断默认识别引擎的component是否可用
        String voiceRecognitionService = Settings.Secure.getString(mContext.getContentResolver(), "voice_recognition_service");
        // The setting holds a flattened "package/class" name; if it cannot be parsed,
        // unflattenFromString gives null, which is handled like a missing setting.
        ComponentName component = voiceRecognitionService == null ? null : ComponentName.unflattenFromString(voiceRecognitionService);
        if (component == null) {
            Log.d("SpeechUtil", "voice_recognition_service component == null");
            isSupport = false;
            return;
        }
        // 查询支持RecognitionService的apk
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), PackageManager.MATCH_ALL);
        // After the loop, useDefault is true when any installed service shares the default's
        // package; otherwise realComponent is the last service listed. Example: services from
        // packages A and B with default package C leave realComponent at B's service.
        boolean useDefault = false;
        ComponentName realComponent = null;
        if (list == null || list.size() == 0) {
            Log.d("SpeechUtil", "No recognition services installed");
            isSupport = false;
            return;
        } else {
            for (ResolveInfo resolveInfo : list) {
                Log.d("SpeechUtil", resolveInfo.loadLabel(mContext.getPackageManager()) + ": " + resolveInfo.serviceInfo.packageName + "/" + resolveInfo.serviceInfo.name);
                if (resolveInfo.serviceInfo.packageName.equals(component.getPackageName())) {
                    // 默认引擎已安装，直接使用默认引擎
                    useDefault = true;
                    break;
                } else {
                    realComponent = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                }
            }
        }

        // A recognizer from an earlier init is kept, so later calls only refresh isSupport and
        // toastUtil and never rebuild the listener or intent.
        if (recognizer != null){
            return;
        }
        if (useDefault){
            recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        }else {
            recognizer = SpeechRecognizer.createSpeechRecognizer(mContext, realComponent);
        }

        //设置语音回调监听
        recognizer.setRecognitionListener(this);
        //设置识别参数
        recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault().toLanguageTag());
    }
    /**
     * Requires a successful init; the fragment passed here receives every later error and result
     * until start is called with another one.
     */
    public void start(MainFragment mainFragment){
        if (isRecording){
            return;
        }
        isRecording = true;
        mFragment = mainFragment;
        recognizer.startListening(recognitionIntent);
    }
    /**
     * Does nothing unless a start is pending; stopListening asks the service to finish, and it can
     * still deliver a result or an error.
     */
    public void stop(){
        if (!isRecording){
            return;
        }
        isRecording = false;
        recognizer.stopListening();
    }
    @Override
    public void onError(int error) {
        String errorInfo = "未能识别";
        // Codes without their own text, such as no match, busy or speech timeout, keep the default
        // "未能识别" and are still forwarded with the raw code.
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_NETWORK:
                errorInfo = "网络异常";
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                errorInfo = "麦克风异常";
                break;
            case SpeechRecognizer.ERROR_SERVER:
            case SpeechRecognizer.ERROR_CLIENT:
                errorInfo = "服务异常";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorInfo = "权限不足";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                // 未识别到有效结果
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                // 识别服务正忙
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                // 输入超时（长时间未说话）
                break;
            default:
                // 其他异常错误
                break;
        }
        Log.d("SpeechUtil", "onError:" + error + "," + errorInfo);
        mFragment.speechError(error, errorInfo);
    }

    @Override
    public void onResults(Bundle results) {
        Log.d("SpeechUtil", "onResults");
        // Hypotheses are ordered best first, so only index 0 is used; a missing or empty list
        // sends nothing to the fragment.
        ArrayList<String> resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (resultList != null && !resultList.isEmpty()) {
            // 从返回结果中接取识别结果
            String voiceResult = resultList.get(0);
            Log.d("speechResult", "Result: " + voiceResult);
            mFragment.speechResult(voiceResult, "txt", false);
        }
    }
    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.d("SpeechUtil", "onPartialResults");
        // Partial bundles use the same RESULTS_RECOGNITION key, so each one reaches the fragment
        // exactly like a final result.
        onResults(partialResults);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }
    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }
    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }
}
