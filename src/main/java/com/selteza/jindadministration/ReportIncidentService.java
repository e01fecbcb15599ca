/*
 * Uploads locally stored incident records to a SOAP web service from a background loop that keeps
 * running while the service is alive. onStartCommand launches one checkServer task, which reads
 * every incident from DBAdapter. A single row is sent as named string parameters to SaveRecord,
 * and several rows go as one JSON array string to SaveCollection; after a successful call the
 * stored incidents are deleted and the service stops itself. Each task then sleeps for its delay
 * argument, and onPostExecute starts a fresh task unless its flag has been cleared. onDestroy
 * clears that flag and cancels the task, which ends the loop.
 */
package com.selteza.jindadministration;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReportIncidentService extends Service{
	ConnectionDetector cd;
	Boolean isInternetPresent = false;	 
	public boolean checkRunning;
	/**
	 * Holds the running upload task. onPostExecute reassigns it, so it always points to the newest
	 * pass, which is the one onDestroy stops.
	 */
	private checkServer task;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this,"Report Incident Service Started", Toast.LENGTH_LONG).show();			
			// The service gets onStartCommand again on each start request, and the null check
			// keeps only one upload loop alive.
			if (task == null) {
				task = new checkServer();
				// The thread pool executor lets the long sleep inside doInBackground run without
				// holding up AsyncTasks on the default serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 60000);
			}
			
			// START_STICKY asks the system to recreate a killed service; the new instance starts
			// with task null, so it begins a new loop.
			return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Clearing flag stops onPostExecute from scheduling another pass. cancel(true) interrupts
		// the thread, so a pending Thread.sleep ends early, and a cancelled AsyncTask does not
		// reach onPostExecute.
		if (task != null) {
			task.flag = false;
			task.cancel(true);
		}
		super.onDestroy();
		 Toast.makeText(this,"Report Incident Service Destroyed", Toast.LENGTH_LONG).show();
	    }
    private final String NAMESPACE = "http://tempuri.org/";        
    /**
     * When the system property webservice.url is set, it replaces the default endpoint; both SOAP
     * methods post to this same URL.
     */
    private final String URL = System.getProperty("webservice.url", "http://203.0.113.10/ejindws/webserviceforComplaint.asmx?wsdl");
   
    private final String SOAP_ACTION = "http://tempuri.org/SaveRecord";
	private final String METHOD_NAME = "SaveRecord";
    
    private final String SOAP_ACTION1 = "http://tempuri.org/SaveCollection";
	private final String METHOD_NAME1 = "SaveCollection"; 
	
	/**
	 * One pass of the upload loop. The Integer argument is the delay in milliseconds slept after
	 * the upload, and flag decides whether onPostExecute chains the next pass.
	 */
	private class checkServer extends AsyncTask<Integer, Integer, Void> {
		public boolean flag=true;
		 
		@Override
		protected Void doInBackground(Integer... params) {

			checkRunning=true;		
			Log.i("Inside Check Server ","doInBackground(Integer... params)");  
			
			Log.i("Inside Check Server ","Code for Report Incident Here");			
			// The request is built before the row count is known, but it is only filled and sent
			// in the single-row branch.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);	 
			
			 try{
				 			                    
				 				// The database is opened on every pass and closed at the end of
				 				// this try. An exception before that point skips c.close() and
				 				// db.close() and lands in the outer catch.
				 				DBAdapter db = new DBAdapter(getApplicationContext());					
			                    db.open();
			                    
			                   
			                    Cursor c = db.getAllIncident();			                                                             
			                	// The row count picks the path: 1 goes to SaveRecord, more than 1
			                	// to SaveCollection, and 0 stops the service because nothing is
			                	// pending.
			                	if( c.getCount()==1){
			                		// A single record is sent as individual parameters
			                		Log.i("Inside Check Server ","Count==1");
			                		if (c.moveToFirst()) {			                			
			                			for (int j = 0; j < c.getColumnCount(); j++) {
			                	      			PropertyInfo PI_Column= new PropertyInfo();	
			                				 	// Each column name becomes a parameter name and its
			                				 	// value is sent as a string, so a row with columns
			                				 	// id and text yields two string parameters, id and
			                				 	// text.
			                				 	PI_Column.setName(c.getColumnName(j));
						                        PI_Column.setValue(c.getString(j));
						                        PI_Column.setType(String.class);
						                        request.addProperty(PI_Column);	
						                        Log.i("Adding to Request Parameter No :"+j,c.getColumnName(j)+"::"+c.getString(j));
												}
											}
			                		
			                		
											SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
										            SoapEnvelope.VER11);	 
										    
										  	        envelope.dotNet = true;	 
										  	        envelope.setOutputSoapObject(request);	        
										  	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
										  	        
										  	        
										  	        Log.i("Namespace::",NAMESPACE);	
										  	        Log.i("URL::",URL);	
										  	        Log.i("Method Name::",METHOD_NAME);	
										  	        Log.i("SOAP ACtion::",SOAP_ACTION);	
										  	        
										  	        int callStatus;
										  	        try {              
										                    androidHttpTransport.call(SOAP_ACTION, envelope);
										                    Log.i("After Call::  ","androidHttpTransport.call(SOAP_ACTION, envelope)");
										                    // Any failure, including a response that is not a
										                    // SoapPrimitive, falls into the catch and leaves
										                    // callStatus at 2, so the row stays stored for the
										                    // next pass.
										                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
										                    
										                    Log.i("WebService output",response.toString());
										                    
										                    callStatus = 1;
										                  
										                  } catch (Exception e) {
										                    callStatus = 2;
										                    e.printStackTrace();
										               }		
			                		
																				                		
									// The call succeeded, so the stored incident can be removed
									if(callStatus == 1){
										// stopSelf leads to onDestroy, which clears flag and
										// cancels this task, so the sleep below is cut short and
										// no further pass is scheduled.
										db.deleteIncident();	
										stopSelf();
										
									}
			                	}
			                	else if( c.getCount()>1){
			                		// Several records are sent together as one JSON array
			                		Log.i("Number of Records :",Integer.toString(c.getCount()));			 
					                Log.i("Number of Columns :",Integer.toString(c.getColumnCount()));			                					   
								    int i=0;		 
								  try {
									  // The count is above 1 here, so moveToFirst succeeds and the
									  // do-while reads each row exactly once.
									  c.moveToFirst();
									    JSONArray jsonArray = new JSONArray();
									    
									    do 
									    {			    
									    JSONObject jsonObject = new JSONObject();			    
									    for(int P=0;P<c.getColumnCount();P++){				
									              
									        // Values come in as strings from getString, so two
									        // rows become an array like
									        // [{"id":"1","text":"a"},{"id":"2","text":"b"}]. A
									        // null column value makes JSONObject.put drop that
									        // key.
									        jsonObject.put(c.getColumnName(P),c.getString(P));
									        
									    }			    
									         
									    //Insert the incident JSONObject to the JSONArray 			        
									    jsonArray.put(i, jsonObject);		    
									    i=i+1;		    
									    
									    }while (c.moveToNext()); 
			
									    Log.i("Number of JSON Array: length ="+jsonArray.length(),jsonArray.toString()); 			            
									    
									    String jsonString = jsonArray.toString();
									    try {
								    		  // Each pass overwrites Log.txt in the app's private
								    		  // files directory with the latest batch. A write
								    		  // failure is ignored and the upload goes ahead.
								    		  File root = new File(getFilesDir(), File.separator+"Log.txt");
								    	            FileWriter filewriter = new FileWriter(root);
								    	            BufferedWriter out = new BufferedWriter(filewriter);
								    	            out.write(jsonString);		    	
								    	            out.close();		    	         
								    	           
								    	          } catch (Exception e) { 
								    	        	  
								    	          }
									    
									  		    Log.i("jsonString: ",jsonString);	
									  		    
									  	      SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME1);
									  	   PropertyInfo PI_Json= new PropertyInfo();	
								     	  
									  	// The whole batch travels as a single string parameter
									  	// named a.
									  	PI_Json.setName("a");
					                    PI_Json.setValue(jsonString);
					                    PI_Json.setType(String.class);
					                    request1.addProperty(PI_Json);
					                    
					                    SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
										            SoapEnvelope.VER11);	 
										    
					                    envelope1.dotNet = true;	 
					                    envelope1.setOutputSoapObject(request1);	        
										  	        HttpTransportSE androidHttpTransport1 = new HttpTransportSE(URL);
										  	        
										  	        
										  	        Log.i("Namespace::",NAMESPACE);	
										  	        Log.i("URL::",URL);	
										  	        Log.i("Method Name::",METHOD_NAME1);	
										  	        Log.i("SOAP ACtion::",SOAP_ACTION1);	
										  	        
										  	      int callStatus;
										  	      try {            
									                   
									                   androidHttpTransport1.call(SOAP_ACTION1, envelope1);
									                   Log.i("After Json Call::  ","androidHttpTransport.call(SOAP_ACTION1, envelope)");
									                   SoapPrimitive response1 = (SoapPrimitive) envelope1.getResponse();
									               
									                   Log.i("WebService output",response1.toString());
									                   
									                   callStatus = 1;
									                 
									               } catch (Exception e) {
									                 callStatus = 2;
									                 e.printStackTrace();
									            }
										  	      // Same rule as the single-row path: deleteIncident
										  	      // runs only after a response came back, and a failed
										  	      // call keeps every row for the next pass.
										  	      if(callStatus == 1){
										  		db.deleteIncident();
										  		stopSelf();
									      		
										  	      }
		
								  } catch (JSONException e1) {
									e1.printStackTrace();
								}
							    
			                	}
			                	else{
			                		stopSelf();
			                	}
			                	c.close();
			                	db.close();		                		                
				}						
				 catch(Exception exception){
	                   Log.i("Exception ",exception.toString());
	               }		
		         
				  try {
						// The delay runs in the background thread after the upload. The next pass
						// therefore starts params[0] ms after this one's work: 60000 ms after the
						// first pass and 300000 ms after every later one.
						Thread.sleep(params[0]);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			
			    return null;
			}
			
		    @Override
			protected void onProgressUpdate(Integer... progress) {
			
		    }
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i("Inside Check Server ","onPostExecute(Void result) ");
				// onPostExecute runs on the main thread, so the task field is replaced there. A
				// new AsyncTask has to be created because one instance can execute only once.
				if (flag){
						Log.i("Inside Check Server ","onPostExecute(Void result) If Condition ");
						task = new checkServer();
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 300000); // run again after 5 minutes
					}

			}
			
		}
	
	
}
