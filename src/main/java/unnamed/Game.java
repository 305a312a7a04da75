/*
 * Holds the shared screen, text, sound, timer and option state for a 360x640 menu screen, and
 * draws the soft key labels along the bottom edge. buildHelpText joins twelve entries of the
 * string table into helpText. It builds a matching helpTags column that marks each entry from one
 * bit of the saved flags. Call startScroll before updateScroll, which moves the text renderer on
 * one line per interval and then pauses at the top.
 */
package unnamed;

import java.util.Random;

public class Game
{
	// Screen settings
	public int screenWidth=360,screenHeight=640;

	// General utilities
	public Graphics2 graphics;
	public Rect rectFull,rectCenter,rectMenu,rectText;

	// Current menu page
	public int selectedPage=0;
	public int pageOffset,selectedItem,selectedSub;
	public boolean dirty;

	// Sound manager
	public  SoundManager sound;

	public  TextRenderer textRenderer;
	public  TextRenderer textRendererLarge,textRendererSmall;
	public  Timer timer;

	// Saved game data
	public  Platform saveData;

	// Name entry storage, and the size of the string table
	public  char[] nameChars;
	public  int stringCount;

	// Localized strings
	public  String[] strings;
	public  String helpText,helpTags;

	// Option flags
	public  static boolean showHelp=false;
	public  static boolean soundOn=false;
	public  static boolean vibrateOn=false;
	public  static boolean fullScreen=false;
	public  static boolean debugMode=false;
	public  static boolean musicOn=false;
	public  static boolean ready=false;
	public  static boolean gameOver=false;

	static Random random=new Random();

	// Text scroll state
	public  float scrollDelay=Constants.scrollInterval,scrollTimer=0;
	public  int scrollSteps=0,scrollIndex=0;
	public  boolean scrolling=false;

    public static int FLAG_LEFT =1;
	public static int FLAG_RIGHT =2;
    public int nextRandom(int maxValue)
	{
		// The remainder can be negative, so abs maps it into 0..maxValue-1; for example
		// nextInt()=-7 and maxValue=5 gives -7%5=-2, which becomes 2. A maxValue of zero throws
		// ArithmeticException.
		return Math.abs(random.nextInt()%maxValue);
	}
	public static String charsToString(char[] input)
	{
        return new String(input);
    }
    public Game()
	{
		graphics=new Graphics2(screenWidth,screenHeight);
		rectFull=new Rect();
		rectCenter=new Rect();
		rectMenu=new Rect();
		rectText=new Rect();
		sound=new SoundManager();
		textRenderer=new TextRenderer();
		textRendererLarge=new TextRenderer();
		textRendererSmall=new TextRenderer();
		timer=new Timer();
		nameChars=new char[9];
		helpText=new String("");
		helpTags=new String("");
	}
	public void drawSoftKeys(int leftIndex,int rightIndex,boolean force,Graphics2 g)
	{
		// Draw the soft key backgrounds and labels
		int height;

		height=textRenderer.getHeight(2);

		TextArea textArea=new TextArea();
		textArea.x=0;
		textArea.y=screenHeight-height;
		textArea.width=screenWidth;
		textArea.height=screenHeight;

		// An index of -2 means that side has no label. The background is the label's measured
		// width plus 7 pixels of padding.
		if(leftIndex!=-2&&strings[leftIndex]!=null)
		{
			graphics.fillRect(0,textArea.y,textRendererSmall.measureWidth(strings[leftIndex].toCharArray(),2)+7,height,-10138055,true);
			textRendererSmall.drawText(strings[leftIndex],2,0,2,1,textArea,g);
		}
		if(rightIndex!=-2&&strings[rightIndex]!=null)
		{
			// The background starts at screenWidth minus the padded width, so it ends flush with
			// the right edge.
			graphics.fillRect(screenWidth-textRendererSmall.measureWidth(strings[rightIndex].toCharArray(),2)-7,textArea.y,textRendererSmall.measureWidth(strings[rightIndex].toCharArray(),2)+7,height,-10138055,true);
			textRendererSmall.drawText(strings[rightIndex],-2,0,2,2,textArea,g);
		}
	}
	public void drawSoftLabels(String left,String right,boolean force,Graphics2 g)
	{
		// Draw the soft key labels
		int height;

		height=textRenderer.getHeight(2);

		TextArea textArea=new TextArea();
		textArea.x=0;
		textArea.y=screenHeight-height;
		textArea.width=screenWidth;
		textArea.height=screenHeight;

		if(left!=null)
			textRendererSmall.drawText(left,2,0,2,1,textArea,g);
		if(right!=null)
			textRendererSmall.drawText(right,-2,0,2,2,textArea,g);
	}
	public void buildHelpText()
	{
		int flags;

		// When bit i of these flags is set, entry i gets the second marker instead of the first.
		flags=saveData.getFlags(selectedItem);

		TextArea textArea=new TextArea();
		textArea.x=rectText.x;
		textArea.y=rectText.y;
		textArea.width=rectText.width;
		textArea.height=rectText.height;

		helpText="";
		helpTags="";

		for(int i=0;i<12;i++)
		{
			// Entry i may wrap to several lines, so one newline is added per extra line to keep
			// the next marker level with the next entry. An entry of 3 lines gets its marker and a
			// blank line, then 2 more newlines.
			int lines=textRenderer.countLines(strings[64+i],textArea);
			helpText=helpText+strings[64+i]+"\n\n";

			if((flags&(1 << i))==0)
				helpTags=helpTags+"\u00ff"+"\n\n";
			else
				helpTags=helpTags+"\u00fe"+"\n\n";

			for(int line=1;line<lines;line++)
				helpTags=helpTags+"\n";
		}
	}
	public void resetScroll()
	{
		scrollDelay=Constants.scrollInterval;
		scrollSteps=0;
		scrollIndex=0;
		scrollTimer=0;
		scrolling=false;
	}
	public void startScroll(String text,TextArea window,int maxLines)
	{
		resetScroll();
		// The step count is the lines in the text minus the lines that fit; 10 lines with 6
		// visible gives 4 steps. Zero or fewer steps means the renderer never advances and only
		// resets.
		scrollSteps=textRenderer.countLines(text,window)-textRenderer.measureLines(window.height,maxLines);
		scrolling=true;
	}
	public void updateScroll(float delta)
	{
		if(scrolling==false) return;

		scrollTimer+=delta;

		if(scrollTimer>=scrollDelay)
		{
			scrollDelay=Constants.scrollInterval;
			scrollTimer=0;
			scrollIndex++;

			// With 4 steps, indexes 1 to 4 scroll one line each. Index 5 resets to the top and
			// doubles the next delay, so the first lines stay on screen longer.
			if(scrollIndex<=scrollSteps)
			{
				textRenderer.scrollNext();
				return;
			}

			scrollDelay=Constants.scrollInterval+Constants.scrollInterval;
			scrollIndex=0;
			scrollTimer=0;
			textRenderer.reset();
		}
	}
}
