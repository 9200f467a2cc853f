/*
 * Shows one parking record's plate, time and amount, and when the details row is tapped it fetches
 * the record's status from the server to decide which screen to open. newInstance packs the five
 * strings into arguments, which onCreateView reads back before binding the text views. loadData
 * builds an encrypted request on the calling thread, posts it from a worker thread, decrypts and
 * parses the reply, and hands UI work back to the main thread through handler. The progress HUD
 * shown on tap is dismissed on every outcome of the request.
 */
package cn.com.pelvovio.smartparkinglot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordDetailInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordDetailRequest;
import cn.com.pelvovio.smartparkinglot.ui.ParkPaySuccessActivity;
import cn.com.pelvovio.smartparkinglot.ui.ParkingActivity;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CarInfoFragment extends Fragment
{
    private SVProgressHUD mSVProgressHUD;
    private String number;
    private String time;
    private String money;
    private String parkinglotid;
    private String recordid;
    private int DnumTime;
    /**
     * Written by loadData before the worker thread starts, then read by that thread as the request
     * part.
     */
    String encryptedPayload;
    /**
     * Status of the first returned record; "1" opens ParkingActivity and "2" opens
     * ParkPaySuccessActivity.
     */
    public String status;
    /**
     * Created in onCreateView on the main thread, so runnables posted to it from the worker run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Replaced with the latest reply's records on each load; only the first entry is read.
     */
    List<ParkingRecordDetailInfo.Querry> parklist = new ArrayList<>();

    private TextView mNumber;
    private TextView mTime;
    private TextView mMoney;
    private LinearLayout mDetail;

    /**
     * Unlike constructor values, arguments survive when the framework re-creates the fragment, so
     * the five strings travel in the Bundle.
     */
    public static CarInfoFragment newInstance(String number, String time, String money, String parkinglotid, String recordid)
    {
        CarInfoFragment fragment = new CarInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putString("time", time);
        bundle.putString("money", money);
        bundle.putString("parkinglotid", parkinglotid);
        bundle.putString("recordid", recordid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // Without arguments the fields stay null and the text views show nothing.
        if (args != null)
        {
            this.number = args.getString("number");
            this.time = args.getString("time");
            this.money = args.getString("money");
            this.parkinglotid = args.getString("parkinglotid");
            this.recordid = args.getString("recordid");
        }
        View view = inflater.inflate(R.layout.fragment_carinfo, container, false);
        this.mNumber = ((TextView)view.findViewById(R.id.frag_number));
        this.mTime = ((TextView)view.findViewById(R.id.frag_time));
        this.mMoney = ((TextView)view.findViewById(R.id.frag_money));
        this.mDetail = ((LinearLayout)view.findViewById(R.id.frag_details));
        this.handler = new Handler();
        this.mNumber.setText(this.number);
        this.mTime.setText(this.time);
        this.mMoney.setText(this.money);
        this.mSVProgressHUD = new SVProgressHUD(getActivity());
        this.mDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The HUD is shown before the request starts, so every path in loadData must
                // dismiss it.
                CarInfoFragment.this.mSVProgressHUD.show();
                CarInfoFragment.this.loadData();
            }
        });
        return view;
    }

    public void loadData()
    {
        Gson gson = new Gson();
        ParkingRecordDetailRequest request = new ParkingRecordDetailRequest();
        // The user id comes from shared preferences and falls back to an empty string when none is
        // stored.
        request.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", getActivity());
        request.parkinglotid = this.parkinglotid;
        request.recordid = this.recordid;
        Log.e("myLog", "请求参数:" + request.userid + "," + this.parkinglotid + "," + this.recordid);
        try
        {
            // The JSON request is DES-encrypted here; if this throws, the stack trace is printed
            // and encryptedPayload keeps its previous value, which is null on the first call.
            this.encryptedPayload = Des.encryptDES(gson.toJson(request), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Network work runs on a new thread because a blocking HTTP call must not run on the main
        // thread.
        new Thread()
        {
            @Override
            public void run()
            {
                DefaultHttpClient httpClient = null;
                try
                {
                    httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                    HttpPost httpPost = new HttpPost(commenURLPart.URL_PARKINGRECORDDETAIL);
                    MultipartEntity entity = new MultipartEntity();
                    // The encrypted payload is sent as a multipart form field named P.
                    entity.addPart("P", new StringBody(CarInfoFragment.this.encryptedPayload));
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);
                    // Any status other than 200 only dismisses the HUD on the main thread, and the
                    // body is never read.
                    if (response.getStatusLine().getStatusCode() == 200)
                    {
                        String str = EntityUtils.toString(response.getEntity(), "UTF-8");
                        // The response body is itself DES-encrypted and is decrypted with the same
                        // routine before JSON parsing.
                        str = Des.decryptDES(str, "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");
                        Log.e("myLog", "停车缴费" + str);
                        Gson responseGson = new Gson();
                        // The anonymous TypeToken subclass captures ParkingRecordDetailInfo as
                        // Gson's target type.
                        Type type = new TypeToken<ParkingRecordDetailInfo>()
                        {
                        }.getType();
                        final ParkingRecordDetailInfo info = responseGson.fromJson(str, type);
                        DialogUtils.DismissProgressDialog();
                        // parklist is updated on the worker thread before the main-thread runnable
                        // reads it. If info.querry is null, addAll throws and the catch block
                        // dismisses the HUD.
                        CarInfoFragment.this.parklist.clear();
                        CarInfoFragment.this.parklist.addAll(info.querry);
                        CarInfoFragment.this.handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Navigation needs result "1", a non-empty record list and an
                                // activity that is still attached; otherwise only the HUD is
                                // dismissed.
                                if ("1".equals(info.result) && !Tool.isEmpty(info.querry) && CarInfoFragment.this.getActivity() != null)
                                {
                                    // Only the first record decides the screen; a status other
                                    // than "1" or "2" opens nothing but still dismisses the HUD.
                                    CarInfoFragment.this.status = CarInfoFragment.this.parklist.get(0).status;
                                    if (CarInfoFragment.this.status.equals("1"))
                                    {
                                        Intent intent = new Intent(CarInfoFragment.this.getActivity(), ParkingActivity.class);
                                        intent.putExtra("parkinglotid", CarInfoFragment.this.parkinglotid);
                                        intent.putExtra("recordid", CarInfoFragment.this.recordid);
                                        // Both branches pass the same parkinglotid and recordid,
                                        // so the target screen can load the same record.
                                        CarInfoFragment.this.getActivity().startActivity(intent);
                                    }
                                    else if (CarInfoFragment.this.status.equals("2"))
                                    {
                                        Intent intent = new Intent(CarInfoFragment.this.getActivity(), ParkPaySuccessActivity.class);
                                        intent.putExtra("parkinglotid", CarInfoFragment.this.parkinglotid);
                                        intent.putExtra("recordid", CarInfoFragment.this.recordid);
                                        CarInfoFragment.this.getActivity().startActivity(intent);
                                    }
                                    CarInfoFragment.this.mSVProgressHUD.dismiss();
                                }
                                else
                                {
                                    CarInfoFragment.this.mSVProgressHUD.dismiss();
                                }
                            }
                        });
                    }
                    else
                    {
                        CarInfoFragment.this.handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                CarInfoFragment.this.mSVProgressHUD.dismiss();
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Any failure in building, sending, decrypting or parsing lands here, and the
                    // HUD is still dismissed.
                    CarInfoFragment.this.handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CarInfoFragment.this.mSVProgressHUD.dismiss();
                        }
                    });
                    Log.e("Exception", e.toString());
                }
                // Releases the connections held by this request's client.
                httpClient.getConnectionManager().shutdown();
            }
        }
        .start();
    }
}
