/*
 * Entry point of the MIDlet: the first startApp call builds the MainScreen, makes it the current
 * display and copies application properties into public static fields that the rest of the program
 * reads, while later calls only show that screen again. destroyApp shuts the game down in a fixed
 * sequence. It saves level data unless the scene id is 0, passes state 3 to
 * MainScreen.handleState, clears MainScreen.gameStarted and releases the pixel buffer. The
 * constructor records the single running instance for getInstance.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainScreen;

/******************************************************************************
 *      This class start Main Activty of the Application and creates Screen
 ******************************************************************************/

public class CMidlet extends MIDlet{

	/**
	 * Set only by the constructor, so getInstance returns null until the platform has created the
	 * MIDlet.
	 */
	private static CMidlet instance=null;
	/**
	 * Stays null until the first startApp; startApp relies on that null to tell a first start from
	 * a resume.
	 */
	private MainScreen game;
	public Display display=null;
	public static String version;
	public static String name;
	public static boolean clientLogoEnabled=false;
	public static String moreGamesText;
	public static boolean upsellActive=false;
	public static String upsellUrl;
	public static String upsellEnabledText="";
	public static int wapType=0;
	public static boolean cheatEnabled=false;
	public static Vector locales = null;

	public CMidlet() {
		instance=this;
	}

	public static CMidlet getInstance(){
		return instance;
	}

	public void startApp() {
		
		/***************************************************************************
		Creating Game Screen
		***************************************************************************/
		if (game == null) {
			// The screen is created and shown before the properties are read, so its constructor
			// sees the static fields at their initial values.
			this.game = new MainScreen(this);
			display=Display.getDisplay(this);
			display.setCurrent(game);
			
			/***************************************************************************
			Gets jad attributes and assigning to other variables
			***************************************************************************/

			String value;
			// Only a case-insensitive "true" turns the client logo on; a missing key or any other
			// text leaves it off.
			value=this.getAppProperty("ClientLogoEnable");
			if(value==null)
				clientLogoEnabled=false;
			else if(value.equalsIgnoreCase("true"))
				clientLogoEnabled=true;
			else
				clientLogoEnabled=false;

			// Falls back to a fixed label when the property is absent; an empty value is kept as
			// is.
			moreGamesText=this.getAppProperty("More-Games-String");
			if(moreGamesText==null)
				moreGamesText="MORE GLU GAMES";

			// The prefixed key wins, and the unprefixed key is read only when it is missing; the
			// same lookup order is used for the upsell and wap-type keys below.
			value=this.getAppProperty("Glu-Cheat-Enabled");
			if(value==null)
				value=this.getAppProperty("Cheat-Enabled");
			if(value!=null)
			{
				if(value.equalsIgnoreCase("true"))
					cheatEnabled=true;
				else
					cheatEnabled=false;
			}
			else
				cheatEnabled=false;

			upsellEnabledText=this.getAppProperty("Glu-Upsell-Enabled");

			if(upsellEnabledText==null)
				upsellEnabledText=this.getAppProperty("Upsell-Enabled");

			// A missing or empty flag is replaced with "Invalid" so the string comparisons on the
			// upsell condition below never see null.
			if(upsellEnabledText==null || upsellEnabledText.equals(""))
			{
				upsellActive=false;
				upsellEnabledText="Invalid";
			}

			upsellUrl = this.getAppProperty("Glu-Upsell-URL");
			if(upsellUrl==null)
				upsellUrl=this.getAppProperty("Upsell-URL");

			value=this.getAppProperty("Glu-Wap-Type");
			if(value==null)
				value=this.getAppProperty("Wap-Type");
			// Surrounding spaces are trimmed before parsing; with neither key present wapType is
			// 0.
			if(value!=null)
				wapType=Integer.parseInt(value.trim());
			else
				wapType=0;

			// Upsell turns on only when all of these hold: wapType is exactly 2, the URL is
			// non-empty, and the flag text is "true" or "TRUE" (mixed case such as "True" does not
			// count). For example, wapType 2 with a set URL and flag "TRUE" gives true, and
			// wapType 1 gives false.
			if(wapType!=2 || upsellUrl==null || upsellUrl.equals("") || !(upsellEnabledText.equals("true") || upsellEnabledText.equals("TRUE")))
				upsellActive=false;
			else
				upsellActive=true;

			version=this.getAppProperty("MIDlet-Version");
			name=this.getAppProperty("MIDlet-Name");
			
			/***************************************************************************
			Check Supported Languages for the Application
			***************************************************************************/
			
			locales = getLocales();
		}
		else{
			/***************************************************************************
			Resume: show the existing game screen again
			***************************************************************************/
			display.setCurrent(game);
		}
	}

	/***************************************************************************
	 Pause App
	***************************************************************************/
	public void pauseApp() {
	}

	/***************************************************************************
	 Destroy Apps
	***************************************************************************/
	public void destroyApp(boolean unconditional) {
		// Level data is saved only when the current scene id is not 0.
		if( MainScreen.sceneManager.getCurrentSceneId() != 0 ) {
			game.context.levelData.save();
		}
		
		game.handleState( 3 );
		
		MainScreen.gameStarted = false;
		
		// Nulling the buffer and frame timer after destroying the buffer makes a second destroyApp
		// call skip this block.
		if( game.context.buffer != null ) {
			game.context.buffer.destroy();
			game.context.buffer = null;
			game.context.frameTimer = null;
		}
	}

	/***************************************************************************
	 Check Supported Languages for the Application
	***************************************************************************/
	public Vector getLocales(){
		// Locale list: a missing property or "multi" yields the six built-in codes. Otherwise the
		// property is split on commas, each piece trimmed, and empty pieces dropped. For " en ,
		// fr,,de" the loop takes "en", then "fr", skips "", and ends with "de" once no comma is
		// left.
		Vector v = new Vector();
		String temp = this.getAppProperty("Glu-Locale");
		if(temp == null){
			v.addElement("en");
			v.addElement("fr");
			v.addElement("it");
			v.addElement("de");
			v.addElement("es");
			v.addElement("ptbr");
		}else if(temp.equals("multi")){
			v.addElement("en");
			v.addElement("fr");
			v.addElement("it");
			v.addElement("de");
			v.addElement("es");
			v.addElement("ptbr");
		}else{
			int commaInd;
			do
			{
				String localString = null;
				commaInd = temp.indexOf(",");
				if(commaInd<0)
					localString = temp.substring(0).trim();
				else
					localString = temp.substring(0, commaInd).trim();
				if(localString.length()>0)
					v.addElement(localString);
				// After the last piece temp still holds that final segment, which the debug print
				// below shows.
				if(commaInd>=0)
					temp = temp.substring(commaInd+1);
			}while(commaInd>=0);
		}
		System.out.println("temp : "+temp);
		System.out.println("languages : "+v);
		return v;
	}
}
