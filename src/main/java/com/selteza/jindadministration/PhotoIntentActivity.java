/*
 * Runs the complaint-filing screen: the user captures a photo with the camera app, fills in name,
 * mobile number, complaint fields and two spinners, and taps Send. sendMessage validates the
 * fields and builds a SaveRecord SOAP request from them, plus phone identifiers and the photo as
 * Base64 JPEG. It then runs the call on a worker thread behind a progress dialog. The result is
 * posted back to the main thread: on success the server's reply is shown in an alert; on failure
 * the record is written through DBAdapter and ReportIncidentService is started. mImageBitmap is
 * the shared state, set by the camera result, saved and restored across recreation, and read back
 * from mImageView when sending.
 */
package com.selteza.jindadministration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class PhotoIntentActivity extends Activity {
    
	/**
	 * Created anew on every send; it is shown before the worker thread starts and dismissed by
	 * that thread once the SOAP call has finished, whatever the outcome.
	 */
	ProgressDialog progressBar;
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper; the
	 * worker thread posts its result runnable here so the dialogs and database work run on the
	 * main thread.
	 */
	private Handler progressBarHandler = new Handler();

	
	boolean flag = true;
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint taken from the JVM system property webservice.url when set, otherwise the built-in
	 * default; it is read once per activity instance.
	 */
	private final String URL = System.getProperty("webservice.url", "http://203.0.113.10/ejindws/webserviceforComplaint.asmx?wsdl");
	private final String SOAP_ACTION = "http://tempuri.org/SaveRecord";
	private final String METHOD_NAME = "SaveRecord";
	
	/**
	 * Request code passed to startActivityForResult; onActivityResult does not compare it, so any
	 * OK result is treated as a photo.
	 */
	private static final int ACTION_TAKE_PHOTO_S = 2;
        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; both methods must
         * use the same keys.
         */
        private static final String BITMAP_STORAGE_KEY = "viewbitmap";
        private static final String IMAGEVIEW_VISIBILITY_STORAGE_KEY = "imageviewvisibility";

        
        /**
         * Display target for the captured photo and also its source at send time, because
         * sendMessage reads the bitmap back from this view's drawable rather than from
         * mImageBitmap.
         */
        private ImageView mImageView;
        /**
         * Holds the camera thumbnail; null until a photo is taken, and its null state decides the
         * saved visibility flag.
         */
        private Bitmap mImageBitmap;
	Spinner spin;
        
        /**
         * Fires the camera intent without an output URI, so the camera app returns only a small
         * bitmap in the "data" extra.
         */
        View.OnClickListener mTakePicSOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                       startActivityForResult(takePictureIntent, ACTION_TAKE_PHOTO_S);
                }
        };
        
        /**
         * This Method will Send the Compalint to Server
         */
        View.OnClickListener msend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	sendMessage(v);       	
            }
        };
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        
         //Artificial Validation for Contact
        	EditText c = ((EditText) findViewById(R.id.edit_mobno));   
        	// Only chooses the phone keypad; the actual rule, exactly 10 characters, is enforced
        	// in sendMessage.
        	c.setInputType(InputType.TYPE_CLASS_PHONE);
      
        
        mImageView = (ImageView) findViewById(R.id.img);
            mImageBitmap = null;

            Button picSBtn = (Button) findViewById(R.id.btnIntendS);
            // Both buttons are gated on ACTION_IMAGE_CAPTURE, so on a device with no camera
            // handler the Send button is disabled as well.
            setBtnListenerOrDisable( 
                        picSBtn, 
                        mTakePicSOnClickListener, 
                        MediaStore.ACTION_IMAGE_CAPTURE
                );
           
            Button sndBtn = (Button) findViewById(R.id.btnIntendsend);
            setBtnListenerOrDisable( 
            		sndBtn, 
            		msend, 
            		MediaStore.ACTION_IMAGE_CAPTURE
                );
      
        }
    
        /**
         * Attaches the listener when some activity can handle intentName; otherwise prefixes the
         * button label with the R.string.cannot text and makes the button unclickable, so it stays
         * visible but inert.
         */
        private void setBtnListenerOrDisable( 
                        Button btn, 
                        Button.OnClickListener onClickListener,
                        String intentName
        ) {
                if (isIntentAvailable(this, intentName)) {
                        btn.setOnClickListener(onClickListener);        
                } else {
                        btn.setText( 
                                getText(R.string.cannot).toString() + " " + btn.getText());
                        btn.setClickable(false);
                }
        }

 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the previous bitmap and view state unchanged.
        if (resultCode == RESULT_OK) {
            // The thumbnail is read from the "data" extra.
            mImageBitmap = (Bitmap) data.getExtras().get("data");
            mImageView.setImageBitmap(mImageBitmap);
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bitmap is stored as a Parcelable so a recreated activity can show it again; a null
        // bitmap is stored as null.
        outState.putParcelable(BITMAP_STORAGE_KEY, mImageBitmap);
        // Visibility is derived rather than read from the view: true exactly when a bitmap exists.
        outState.putBoolean(
                IMAGEVIEW_VISIBILITY_STORAGE_KEY, 
                (mImageBitmap != null) );
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring a null bitmap clears the view, and the false flag then makes it INVISIBLE.
        mImageBitmap = savedInstanceState.getParcelable(BITMAP_STORAGE_KEY);
        mImageView.setImageBitmap(mImageBitmap);
        mImageView.setVisibility(
                savedInstanceState.getBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY) ? 
                        ImageView.VISIBLE : ImageView.INVISIBLE
        );
    }

    /**
     * Indicates whether the specified action can be used as an intent. This
     * method queries the package manager for installed packages that can
     * respond to an intent with the specified action. If no suitable package is
     * found, this method returns false.
     *
     * @param context The application's environment.
     * @param action The Intent action to check for availability.
     *
     * @return True if an Intent with the specified action can be sent and
     *         responded to, false otherwise.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        // The lookup goes through the package manager without starting anything, so it is usable
        // while deciding how to set up the buttons.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = 
                packageManager.queryIntentActivities(
                        intent, 
                        PackageManager.MATCH_DEFAULT_ONLY 
                );
        // An empty list means no installed activity accepts the action through a plain
        // startActivity call, so the caller disables the button.
        return list.size() > 0;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		// CreateMenu has an empty body, so the menu holds only what R.menu.home inflates.
		CreateMenu(menu);
		return true;
	}

    
    /* Creates the menu items */
    private void CreateMenu(Menu menu) {

    }

    
    /* Handles item selections */
    private boolean MenuChoice(MenuItem item) {

	      return true;
    }
    
     
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  {  
       // Only the first BACK event is handled here; key repeats from a held button, and all other
       // keys, go to the default handling.
       boolean rtn = false;
       //If the Back Button Press is pressed, then the Page Back the Home Page
       if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	// BACK opens Home and finishes this activity, so the form, including any captured
        	// photo, is not kept on the back stack.
        	Intent intent = new Intent(getBaseContext(), Home.class);
    		startActivity(intent);
    		finish();
            rtn = true;  
       } else {  
              rtn = super.onKeyDown(keyCode, event);  
       }         
       return rtn;
    }
   
	/**  
     * Called when the user clicks the Send button  
     */  
    @SuppressLint("NewApi") public void sendMessage(View view){  
    	Log.i("Inside Send Message::", "Inside Send Messge Method");
  
    	// Relaxes StrictMode for the calling main thread; the network call itself still runs on
    	// the worker thread created below.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);    

    	
    	//To Get Values from UI 
    	EditText ed_name = (EditText) findViewById(R.id.edit_name);
    	EditText ed_mobileNo = (EditText) findViewById(R.id.edit_mobno);
    	
    	EditText ed_compltAgainst = (EditText) findViewById(R.id.edit_cmpltAgainst);
    	EditText ed_compltDetails = (EditText) findViewById(R.id.edit_cmpltDetails);
    	
    	// The photo is taken from the image view; if it has no drawable, the cast yields null and
    	// the getBitmap call below throws, which ends the send with a toast.
    	BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();
    	Bitmap bitmap = null;
    	try{
    		bitmap = bitmapDrawable.getBitmap();
    	}catch(Exception e1)
    	{
    		Toast.makeText(getApplicationContext(),"Please Capture image first.", Toast.LENGTH_SHORT).show();
    		return;
    	}
          	
    	
    	/*
    	 * Artificial Validation....
    	 */
    	
    	boolean cancel = false;
		View focusView = null;
		
		// Errors from an earlier attempt are cleared first, so only the field that fails this time
		// shows one.
		ed_name.setError(null);
	    ed_mobileNo.setError(null);
	    ed_compltAgainst.setError(null);
	    ed_compltDetails.setError(null);
    	    	    	 	    	
    	String s_ed_name = ed_name.getText().toString();
    	String s_ed_mobileNo = ed_mobileNo.getText().toString();    	
    	String s_ed_compltAgainst = ed_compltAgainst.getText().toString();
    	String s_ed_compltDetails = ed_compltDetails.getText().toString();
    	
    	 // Check if Name is not empty
	    if (TextUtils.isEmpty(s_ed_name)) {
	        ed_name.setError(getString(R.string.error_name));
	        focusView = ed_name;
	        cancel = true;
	    } else if (TextUtils.isEmpty(s_ed_mobileNo)) {
	        ed_mobileNo.setError(getString(R.string.error_mobile1));
	        focusView = ed_mobileNo;
	        cancel = true;
	    } else if(s_ed_mobileNo.length() != 10){
	    	ed_mobileNo.setError(getString(R.string.error_mobile2));
	        focusView = ed_mobileNo;
	        cancel = true;
	    }  else if (TextUtils.isEmpty(s_ed_compltAgainst)) {
	    	ed_compltAgainst.setError(getString(R.string.error_ca));
	        focusView = ed_compltAgainst;
	        cancel = true;
	    } else if (TextUtils.isEmpty(s_ed_compltDetails)) {
	    	ed_compltDetails.setError(getString(R.string.error_cd));
	        focusView = ed_compltDetails;
	        cancel = true;
	    }

    	
    	
	    // The request object is built here but filled and sent only when validation passes.
	    final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); 	  
		
		if (!cancel) { 
			
			// Reads the same view as ed_compltAgainst, so villWard holds the complaint-against
			// text.
			EditText ed_villWard = (EditText) findViewById(R.id.edit_cmpltAgainst);
			Spinner sp_deptType = (Spinner) findViewById(R.id.sp_DeptType);		
			Spinner sp_tehsil = (Spinner) findViewById(R.id.sp_Tehsil);
			
			// Throws if a spinner has no selected item, since toString is called on the result
			// directly.
			String dept = sp_deptType.getSelectedItem().toString();
			String tehsil = sp_tehsil.getSelectedItem().toString();
			String villWard = ed_villWard.getText().toString();
			
			// Each field becomes a named string property; properties are added in this order
			// (Name, MobileNo, DetailOfComplaint, ComplaintAgainst, IMEI, SIM, AutoMobileNo,
			// Other1, Other2, ImageToSave) and go into the envelope in that order.
			PropertyInfo PI_Name = new PropertyInfo();
			PI_Name.setName("Name");
			PI_Name.setValue(ed_name.getText().toString());
			PI_Name.setType(String.class);
			request.addProperty(PI_Name);
			Log.i("Length Name::", ed_name.getText().toString());
			
			///Local Variable to Save Record in Local Database
			String Name = ed_name.getText().toString();
			
			PropertyInfo PI_MNO = new PropertyInfo();
			PI_MNO.setName("MobileNo");
			PI_MNO.setValue(ed_mobileNo.getText().toString());
			PI_MNO.setType(String.class);
			request.addProperty(PI_MNO);
			Log.i("Length MobileNo::", ed_mobileNo.getText().toString());
			
			///Local Variable to Save Record in Local Database
			String MobileNo = ed_mobileNo.getText().toString();
			
			PropertyInfo PI_CmpltDetail = new PropertyInfo();
			PI_CmpltDetail.setName("DetailOfComplaint");
			PI_CmpltDetail.setValue(ed_compltDetails.getText().toString());
			PI_CmpltDetail.setType(String.class);
			request.addProperty(PI_CmpltDetail);
			Log.i("Length DetailOfComplaint::", ed_compltDetails.getText().toString());
			
			///Local Variable to Save Record in Local Database
			String DetailOfComplaint = ed_compltDetails.getText().toString();
			
			PropertyInfo PI_CmpltAgainst = new PropertyInfo();
			PI_CmpltAgainst.setName("ComplaintAgainst");
			// ComplaintAgainst is sent as the department spinner's text, while the log line below
			// prints the edit text.
			PI_CmpltAgainst.setValue(dept);
			PI_CmpltAgainst.setType(String.class);
			request.addProperty(PI_CmpltAgainst);
			Log.i("Length ComplaintAgainst::", ed_compltAgainst.getText().toString());
			
			///Local Variable to Save Record in Local Database
			String ComplaintAgainst = dept;
			
			// "N.A." is kept for each identifier only if the telephony lookups throw; the values a
			// getter returns replace it.
			String simId = "N.A.";
			String tnumber = "N.A.";
			String imei ="N.A.";
			
			try {
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					simId = tManager.getSimSerialNumber();
					tnumber =  tManager.getLine1Number();
					imei = tManager.getDeviceId();

			} catch (Exception e1) {
			}


			///Local Variable to Save Record in Local Database
			String IMEI = imei;
			String SIM = simId;
			String AutoMobileNo = tnumber;
			
			PropertyInfo PI_IMEI = new PropertyInfo();
			PI_IMEI.setName("IMEI");
			PI_IMEI.setValue(imei);
			PI_IMEI.setType(String.class);
			request.addProperty(PI_IMEI);
			
			PropertyInfo PI_SIM = new PropertyInfo();
			PI_SIM.setName("SIM");
			PI_SIM.setValue(simId);
			PI_SIM.setType(String.class);
			request.addProperty(PI_SIM);			
						
			PropertyInfo PI_AutoMob = new PropertyInfo();
			PI_AutoMob.setName("AutoMobileNo");
			PI_AutoMob.setValue(tnumber);
			PI_AutoMob.setType(String.class);
			request.addProperty(PI_AutoMob);
						
			PropertyInfo PI_Other1 = new PropertyInfo();
			PI_Other1.setName("Other1");
			// Combines the two location values with " - ", e.g. villWard "Ward 4" and tehsil
			// "North" give "Ward 4 - North"; the same string is used for the local record.
			PI_Other1.setValue(villWard +" - "+tehsil );
			PI_Other1.setType(String.class);	
			request.addProperty(PI_Other1);
					
			PropertyInfo PI_Other2 = new PropertyInfo();
			PI_Other2.setName("Other2");
			// The server receives a single space here, while the local record stores "-" in the
			// same position.
			PI_Other2.setValue(" ");
			PI_Other2.setType(String.class);	
			request.addProperty(PI_Other2);
							
			/**
		 	 * Create a ByteArrayOutputStream to buffer the data before converting into a byte[] 
		 	*/
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		     
		    /**
		     *  Using Bitmap method compress, converts the Bitmap into a compressed stream of bytes in JPEG format.
		     *  The bitmap's compressed data is written to the specified OutputStream: 
		     */	    
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		    
		    /**
		     * Converts the written data into a byte[]
		     */
		    byte[] imageInByte = stream.toByteArray();
		    
		    /*
		     *  Encode the image as Base64
		     */
		    String encodedString = Base64.encode(imageInByte);
		    			 
		    PropertyInfo PI_img = new PropertyInfo();
			PI_img.setName("ImageToSave");
			PI_img.setValue(encodedString);
			PI_img.setType(String.class);	
			request.addProperty(PI_img);
			
			///Local Variable to Save Record in Local Database
			String ImageToSave = encodedString;
						
			Log.i("Length ImageToSave::", encodedString);
			
		/*
		 * ProgressBar Implementation
		 */
			Log.i("Before Progress Bar::", "Before Progress Bar");
			// Cancelable so the user can close the dialog; the cancel message goes to
			// progressBarHandler, which has no callback, so cancelling only hides the dialog and
			// does not stop the upload.
			progressBar = new ProgressDialog(view.getContext());
			progressBar.setCancelable(true);
			Message msg = progressBarHandler.obtainMessage();
			progressBar.setCancelMessage(msg);
			progressBar.setMessage("Uploading Data ... Please Wait...");
			progressBar.show();

			// The SOAP call runs off the main thread; the request, view and the record strings are
			// captured as effectively final locals.
			new Thread(new Runnable() {
					public void run() {
						// Becomes 1 after a response is read and 2 on any exception, including a
						// response that is not a SoapPrimitive, so the posted block always sees 1
						// or 2.
						int callStatus = 0;

						Log.i("Inside Run ::", "Inside Run");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					    // dotNet mode makes ksoap2 serialize the body in the form ASP.NET services
					    // expect.
					    envelope.dotNet = true;
					    envelope.setOutputSoapObject(request);
					    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					    SoapPrimitive response = null;
					    
					    Log.i("Namespace::", NAMESPACE );
					    Log.i("URL::", URL );
					    Log.i("Method Name::", METHOD_NAME );
					    Log.i("SOAP ACtion::", SOAP_ACTION );
						try {
		
							androidHttpTransport.call(SOAP_ACTION, envelope);			
							
							Log.i("After Call::  ", "androidHttpTransport.call(SOAP_ACTION, envelope)");
		
							response = (SoapPrimitive) envelope.getResponse();
		
							Log.i("WebService output", response.toString());

							callStatus = 1;

						} catch (Exception e) {
							callStatus = 2;
				      		e.printStackTrace();
						}
						// Copied into final locals so the runnable posted to the main thread can
						// read them.
						final SoapPrimitive response2 = response;
						final int status = callStatus;
							// Runs on the main thread, so the alert and the database insert both
							// happen there.
							progressBarHandler.post(new Runnable() {
								public void run() {
									if (status == 1){											 
										Message msg = new Message();
										// The handler is created on the main thread; the short
										// thread below only sends it a message, so the alert is
										// built back on the main thread with the server's reply
										// text.
										final Handler handler = new Handler(new Handler.Callback() {
											@Override
											public boolean handleMessage(Message msg) {
												AlertDialog.Builder alertbox = new AlertDialog.Builder(view.getContext());
												alertbox.setTitle("mJind");
											    alertbox.setMessage(response2.toString());
											    alertbox.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
											        // Gets called on click on OK button
											        @Override
											        public void onClick(DialogInterface arg0, int arg1) {
											 
											        }
											    });								    
												alertbox.show();
												return false;
											}
										});
										
										new Thread() {
											@Override
											public void run() {
												msg.arg1 = 1;
												handler.sendMessage(msg);
											}
										}.start();
									} else if (status == 2) {
										// Upload failed: store the incident locally and let the service retry it
										DBAdapter db = new DBAdapter(view.getContext());
										db.open();
										
										// The stored row repeats the values sent to the server,
										// ends with status "N", and keeps the Base64 image.
										long id = db.insertIncident(Name, MobileNo, DetailOfComplaint,ComplaintAgainst, IMEI , SIM, AutoMobileNo, villWard +" - "+tehsil, "-", ImageToSave, "N");
										db.close();
									
										// The service is started only when insertIncident returns
										// a positive id; otherwise nothing is queued, but the same
										// "internet is down" alert is still shown.
										if(id > 0){
											Intent i = new Intent(getBaseContext(), ReportIncidentService.class);
											startService(i);
										}
										
										Message msg = new Message();
										final Handler handler = new Handler(new Handler.Callback() {
											@Override
											public boolean handleMessage(Message msg) {
												AlertDialog.Builder alertbox = new AlertDialog.Builder(view.getContext());
												alertbox.setTitle("mJind");
											    alertbox.setMessage("Your Internet Service is down. Your incident will be reported automatically when the internet is available");
											    alertbox.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
											        // Gets called on click on OK button
											        @Override
											        public void onClick(DialogInterface arg0, int arg1) {
											 
											        }
											    });								    
												alertbox.show();
												return false;
											}
										});
										
										new Thread() {
											@Override
											public void run() {
												msg.arg1 = 1;
												handler.sendMessage(msg);
											}
										}.start();
																					 
									}
								}
							});
						// Dismissed right after the result is posted, so the dialog closes whether
						// the call succeeded or failed.
						progressBar.dismiss();	
					}					  
				    }).start();        	    		
                }else {
			// Every failing validation branch sets focusView, so it is non-null whenever cancel is
			// true.
			focusView.requestFocus();
		}
    }
    
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn = true;
		switch (item.getItemId()) {
		case R.id.menu_reportIncident:
			// CLEAR_TOP reuses this activity if it is already on the stack and clears any
			// activities above it.
			Intent i = new Intent(this, PhotoIntentActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
			
		case R.id.menu_incidentStatus:
			// Shows the toast and still opens the status page in a browser.
			Toast.makeText(PhotoIntentActivity.this, "Module Under Development", Toast.LENGTH_SHORT).show();
			String url = "http://203.0.113.10/eJind/complaint/statusm.aspx"; 
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);		
			break;
			
		case R.id.menu_UpdateApp:
			String url2 = "http://203.0.113.10/ejind/mJind.apk"; 
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
			startActivity(viewIntent);
			break;
			
		case R.id.menu_AboutApp:
			Toast.makeText(PhotoIntentActivity.this, "Module Under Development", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.menu_Home:
			// Goes to Home with CLEAR_TOP and also finishes this activity, so the form is dropped.
			Intent ii = new Intent(PhotoIntentActivity.this, Home.class);
			ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ii);
			finish();
			break;
		
		case R.id.menu_Exit:
			// Closes only this activity; other activities on the stack stay.
			finish();
			break;
			
		default:
			// Unknown items go to the default handling, and its return value is passed through.
			rtn = super.onOptionsItemSelected(item);
			break;
		}
		return rtn;
	}
        
   
}
