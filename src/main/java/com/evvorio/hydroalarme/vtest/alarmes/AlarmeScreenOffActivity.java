/*
 * Shows the emitted alarms still in progress on a full-screen window that can appear over the lock
 * screen, and lets the user acknowledge them all at once. onCreate loads the list, builds the view
 * and listens for the ALARM_TIMEOUT broadcast. The dismiss button marks each alarm as no longer in
 * progress, stores it, broadcasts CANCEL_SNOOZE, stops the sound and vibration service and closes.
 * A timeout broadcast only closes the window. The back key does nothing, so those are the only two
 * ways out.
 */
package com.evvorio.hydroalarme.vtest.alarmes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;

import java.util.ArrayList;

public class AlarmeScreenOffActivity extends Activity {
    /** Affiche, par-dessus l'ecran de verrouillage, la liste des alarmes emises en cours
     * et permet de les valider. */

	ListView mylistview;
	/**
	 * Loaded once in onCreate; onNewIntent only calls super, so alarms emitted later are not added
	 * while the screen is shown.
	 */
	ArrayList<AlarmeEmise> arr;
	MyAdapter adapter;

	protected static final String SCREEN_OFF = "screen_off";
	private int mVolumeBehavior;


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must run before setContentView, which happens in updateLayout; the platform rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// recuper la liste des alarmes emises en cours
		arr= AlarmeEmise.getAllAlarmeEmiseEnCours();


		updateLayout();


		// Register to get the alarm timeout intent.
		registerReceiver(mReceiver, new IntentFilter(Alarms.ALARM_TIMEOUT));
	}


	/**
	 * The mask matches the flags, so only these four bits change and any other window flags are
	 * kept.
	 */
	@Override
	public void onAttachedToWindow() {
		// Afficher par-dessus le verrouillage, allumer l'ecran, plein ecran
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN
				);
	}

	private void updateLayout() {
		setContentView(LayoutInflater.from(this).inflate(R.layout.alarm_alert, null));


		Button dismissbouton=(Button)findViewById(R.id.dismiss);
		// With zero or one alarm the label is singular; with three it reads "Valider avoir vu les
		// 3 alarmes".
		if(arr.size()<2){
			dismissbouton.setText("Valider avoir vu l'alarme");
		}else{
			dismissbouton.setText("Valider avoir vu les " +arr.size()+ " alarmes");
		}
		dismissbouton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// on passe toutes les alarmes à encours=0 
				for(int i=0;i<arr.size();i++){
					arr.get(i).setEncours(0);
					// Only alarms with a database id of 0 or more are saved; the others are
					// changed in memory only.
					if(arr.get(i).get_idDataBase()>=0){
						arr.get(i).write();
					}
				}
				// Runs after the loop, so the alarms are already marked as seen when the snooze
				// and sound are cancelled.
				sendCancelSnooze();
				dismiss(true); 
			} 
		} ); 

		mylistview=(ListView)findViewById(R.id.alarmes_emises_listView);


		inilist();

	}

	/**
	 * Copies the list into an array because MyAdapter takes an array; the adapter shows that
	 * snapshot.
	 */
	private void inilist(){


		AlarmeEmise[] tab_alertesemises;
		tab_alertesemises=new AlarmeEmise[arr.size()];
		for(int i=0;i<arr.size();i++){
			tab_alertesemises[i]=arr.get(i);
		}


		adapter=new MyAdapter(this,tab_alertesemises);  

		mylistview.setAdapter(adapter);


		// The divider fades from transparent to black and back across the row width and is 2
		// pixels high.
		GradientDrawable dividerDrawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] {0,0xFF000000,0});
		mylistview.setDivider(dividerDrawable);
		mylistview.setDividerHeight(2);
		mylistview.setPadding(1, 5, 1, 5);



	}
	/**
	 * In MyBroadcastReceiver, CANCEL_SNOOZE cancels the pending snooze and the in-progress alarm
	 * notification. Stopping AlarmeSonVibration silences the sound and the vibration.
	 */
	private void sendCancelSnooze() {
		Intent cs = new Intent(Alarms.CANCEL_SNOOZE);
		sendBroadcast(cs);


		// arreter le son+vibration
		stopService(new Intent(this, AlarmeSonVibration.class));

	}

	private void snooze() {
		Intent myIntent = new Intent(this, MyBroadcastReceiver.class);
		myIntent.setAction(Alarms.CANCEL_SNOOZE);

		stopService(new Intent(Alarms.RUN_SYNCHRO));
		finish();
	}

	/**
	 * Stops the service reached through the RUN_SYNCHRO action, then closes the activity; the
	 * argument plays no part.
	 */
	private void dismiss(boolean startAlartesEmises) {
		stopService(new Intent(Alarms.RUN_SYNCHRO));
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(isFinishing()){
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
	}

	/**
	 * AlarmeSonVibration sends ALARM_TIMEOUT when its ring duration runs out. MyBroadcastReceiver
	 * schedules a snooze on the same action, so the screen closes while the alarm is set to come
	 * back.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Alarms.ALARM_TIMEOUT.equals(action) ) {
				// Alarm is killed with timeout
				dismiss(false);
			}

		}
	};



	/**
	 * Left empty so the back key cannot close the alarm without acknowledging it.
	 */
	@Override
	public void onBackPressed() {

	}



	/**
	 * Backed by the array passed in. The layout given to super is never inflated, because getView
	 * builds every row from listview_item_alarme.
	 */
	public class MyAdapter extends ArrayAdapter<AlarmeEmise>{
		Context context;

		public AlarmeEmise[] data=null;



		public MyAdapter(Context context,AlarmeEmise[] data){
			super(context,R.layout.listview_item_tableaudebord,data);
			this.context=context;
			this.data=data;
		}

		public void refreshAdapter()
		{
			this.notifyDataSetChanged();
		}

		/**
		 * Row views are recycled. A new row is inflated and its holder stored as the tag; a reused
		 * row gets its holder back from the tag. The holder made at the top is discarded in that
		 * case.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;               
			ViewHolder viewholder = new ViewHolder();              


			if(row==null)                       {
				LayoutInflater inflater=((Activity)context).getLayoutInflater();
				row=inflater.inflate(R.layout.listview_item_alarme,parent,false);


				viewholder.text1=(TextView)row.findViewById(R.id.alarmetextViewTitle);
				viewholder.text2=(TextView)row.findViewById(R.id.alarmetextViewSubtitle);
				viewholder.date=(TextView)row.findViewById(R.id.alarmetextViewDate);
				viewholder.icon=(ImageView)row.findViewById(R.id.alarmelefticon);

				row.setTag(viewholder);
			}
			else{
				viewholder=(ViewHolder)row.getTag();
			}
			AlarmeEmise mydata=data[position];      

			// The alarm supplies its title, subtitle, date text and an icon resource id, which are
			// copied into the row's views.
			AlarmeEmise.AlarmeHolder dataholder=mydata.getInfoForListView();

			viewholder.text1.setText(dataholder.text1);
			viewholder.text2.setText(dataholder.text2);
			viewholder.date.setText(dataholder.date);

			viewholder.icon.setBackgroundResource(dataholder.image1);

			return row;     
		}
		class ViewHolder{
			TextView text1;
			TextView text2;
			TextView date;
			ImageView icon;

		}   
	}


}
