/*
 * Shows a splash screen and decides whether to pull app-listing data from the server before
 * opening MainActivity. With a connection and getPIPMasterSize at zero, it posts the package name
 * to a download endpoint and requests settings for records after the last stored AMID. The
 * returned AppMaster and TodayTrandingMaster arrays are then written to SQLite in two background
 * tasks, each finished task starting the next step. Without a connection the main screen opens
 * directly, and with rows already present DownloadService is started instead. The response fields
 * and the database handle are shared between the Volley callbacks and the decoding task.
 */
package com.britetia.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Services.DownloadService;
import com.britetia.photoeditor.Utils.AppPrefs;
import com.britetia.photoeditor.Utils.BASEKey;
import com.britetia.photoeditor.Utils.CommonUtilities;
import com.britetia.photoeditor.adapter.DatabaseAdapter;
import com.britetia.photoeditor.exit.services.Common;
import com.britetia.photoeditor.exit.services.ConnectionDetector;
import com.britetia.photoeditor.exit.services.SettingService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String TAG_REQUEST = "MY_TAG";
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    AppPrefs objPref;
    String requestBody;
    /**
     * Set by the settings response listener and read later by startDecodingAppSettingData and
     * DecodeAppSettingData, so they must be filled before either runs; "1" marks a section as
     * present in the response.
     */
    String AppDataSuccess, TodayTrandingSuccess;
    JSONObject responseAppData;
    JSONArray jsonAppData, jsonTrandingData;

    public static String name = "";
    public static String email = "";
    ConnectionDetector cd;
    SQLiteDatabase myDatabase;
    DatabaseAdapter objDb;
    AsyncTask<Void, Void, Void> mRegisterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objPref = new AppPrefs(this);
        cd = new ConnectionDetector(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        objDb = new DatabaseAdapter(this);
        // Runs in parallel with everything below and is never awaited, so the splash flow does not
        // depend on it finishing.
        new BASE_AGREEMENT_CIPHER().execute();
        try {

            // Each creation of the splash replaces the shared lists with new empty ones before any
            // data is fetched.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();


        } catch (Exception e) {

        }
        // Started whether or not a connection exists.
        startService(new Intent(SplashActivity.this, SettingService.class));

        try {
            if (cd.isConnectingToInternet()) {
                getData();
                Log.e("Service", "Started from splash");
            } else {
                callHome();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first sync, when getPIPMasterSize reports zero, goes to the server here; otherwise
     * DownloadService is started and the main screen opens without waiting for it.
     */
    private void getData() {
        if (objDb.getPIPMasterSize() == 0) {
            getDataSetDown();
            // The flag is set right after the POST is queued, before any response arrives, so a
            // failed request still counts as the first load being done.
            objPref.setIsFirstTimeLoading("false");
            getAppSettingData();
        } else {
            Log.e("Service", "Started from splash");
            startService(new Intent(SplashActivity.this, DownloadService.class));
            callHome();
        }
    }


    /**
     * Builds the settings URL from the last stored AMID and queues a GET whose success starts the
     * decode chain and whose failure goes straight to callHome.
     */
    private void getAppSettingData() {
        String url = CommonUtilities.SettingUrl;

        // An empty or single-space stored value is sent as 0; for example a stored "57" gives
        // SettingUrl + "amid=57".
        if (objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")) {
            url = url + "amid=" + 0;
        } else {
            url = url + "amid=" + objPref.getLastAMID();
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            responseAppData = response;
                            // getString throws JSONException if either key is missing; it is
                            // caught below and logged, and no decoding starts from this response.
                            AppDataSuccess = responseAppData.getString("AppDataSuccess");
                            TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");

                            startDecodingAppSettingData("AppMaster");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // Every error type, matched or not, ends with the main screen being opened.
                callHome();
            }
        });

        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);

        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * Walks the sections in a fixed order: AppMaster first, then TodayTrandingMaster, then home. A
     * section whose success flag is not "1" is skipped. A flagged section is decoded in a
     * background task whose onPostExecute calls back here or into callHome.
     */
    public void startDecodingAppSettingData(String type) {
        try {
            if (type.equalsIgnoreCase("AppMaster")) {
                if (AppDataSuccess.equals("1")) {

                    jsonAppData = responseAppData.getJSONArray("AppMaster");


                    new DecodeAppSettingData(jsonAppData, type).execute();


                } else {
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                if (TodayTrandingSuccess.equals("1")) {

                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");


                    new DecodeAppSettingData(jsonTrandingData, type).execute();

                } else {

                    callHome();
                }
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path that reaches the main screen goes through this method, so the 500 ms delay
     * applies to all of them.
     */
    public void callHome() {


        new Handler().postDelayed(new Runnable() {

            // Opens the main screen after a short delay

            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                // Called after startActivity and finish so the slide animation applies to this
                // switch.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        }, 500);
    }


    /**
     * Writes one JSON array into the table named by type on a worker thread, then continues the
     * chain on the main thread.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;

        public DecodeAppSettingData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {

            try {

                // The handle is stored in the shared field and closed in the finally block below,
                // so each task opens its own.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("AppMaster")) {
                    if (AppDataSuccess.equals("1")) {
                        String InsertAppMasterQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);";
                        // Compiled once and reused for every row; clearBindings resets the eight
                        // positional parameters before each row is bound.
                        SQLiteStatement InsertAppMasterStatement = myDatabase.compileStatement(InsertAppMasterQuery);
                        JSONObject jObj;
                        // All rows are inserted in one transaction and committed together by
                        // setTransactionSuccessful and endTransaction below.
                        myDatabase.beginTransaction();
                        try {

                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertAppMasterStatement.clearBindings();
                                // Values are bound as strings in column order; a row missing any
                                // key throws, and the loop stops at that row.
                                InsertAppMasterStatement.bindString(1, jObj.getString("AMID"));
                                InsertAppMasterStatement.bindString(2, jObj.getString("DAID"));
                                InsertAppMasterStatement.bindString(3, jObj.getString("PackageName"));
                                InsertAppMasterStatement.bindString(4, jObj.getString("AppName"));
                                InsertAppMasterStatement.bindString(5, jObj.getString("IconPath"));
                                InsertAppMasterStatement.bindString(6, jObj.getString("FullScreenPath"));
                                InsertAppMasterStatement.bindString(7, jObj.getString("Category"));
                                InsertAppMasterStatement.bindString(8, jObj.getString("Status"));
                                InsertAppMasterStatement.execute();
                            }

                            // The last array element, not the largest value, becomes the next
                            // request's amid; AMIDs 10, 11, 12 store "12". An empty array throws
                            // here, is caught, and leaves the stored value unchanged.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastAMID(jObj.getString("AMID"));
                            Log.e("AMID ", " :: " + objPref.getLastAMID());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                    if (TodayTrandingSuccess.equals("1")) {


                        // WHERE 1 matches every row, so the table is cleared.
                        String DeleteData = "DELETE FROM TodayTrandingMaster WHERE 1";
                        SQLiteStatement DeleteDataStatement = myDatabase.compileStatement(DeleteData);

                        String InsertTodayTrandingQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);";
                        SQLiteStatement InsertTodayTrandingStatement = myDatabase.compileStatement(InsertTodayTrandingQuery);
                        JSONObject jObj;
                        myDatabase.beginTransaction();
                        try {
                            // The delete and the inserts share one transaction, so the table is
                            // replaced by exactly the received rows.
                            DeleteDataStatement.clearBindings();
                            DeleteDataStatement.execute();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertTodayTrandingStatement.clearBindings();
                                InsertTodayTrandingStatement.bindString(1, jObj.getString("TTID"));
                                InsertTodayTrandingStatement.bindString(2, jObj.getString("AMID"));
                                InsertTodayTrandingStatement.execute();
                            }

                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


                // Reached for either table type once its inserts finish or their exception is
                // caught.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
                return null;
            }
            finally {
                // Runs after both the normal return and the exception return, closing the handle
                // each time.
                Log.e("Insert ", "Success");
                myDatabase.close();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (type.equalsIgnoreCase("AppMaster")) {
                startDecodingAppSettingData("TodayTrandingMaster");
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                callHome();
            } else
                callHome();
        }
    }


    /**
     * Method used to set data
     */
    private void getDataSetDown() {
        // The body is posted with the package name as aId. The success response is ignored, and no
        // outcome of this request affects the settings request or the move to the main screen.
        String url = "http://backend.example/appAdmin/index.php/api/setdownload";
        try {
            JSONObject jsonBody = new JSONObject();
            // If building the JSON fails, requestBody keeps its previous value, which is null
            // unless set earlier.
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The JSON argument is null, so the sent body comes only from the getBody override below.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse can be null, for example on a timeout or no connection, hence
                // the check before reading its data.
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        // Decodes the error body using the charset from the response headers, then
                        // parses it as a JSON object.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody sends the request with no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            requestBody, "utf-8");
                }
                return null;
            }
        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);

        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);

    }


    /**
     * Calls BASEKey with two fixed strings and the application context off the main thread;
     * exceptions are printed and the result is ignored.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... values) {
            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


}
