/*
 * Shows a small palette dialog that writes IRC formatting control characters into the input box of
 * whichever chat frame currently has focus in the current connection. Each of the sixteen numbered
 * colour buttons sends its number to reagit. reagit looks at the end of the existing text and
 * appends either a new colour code, a background part after a comma, or just the digits. The
 * Erase, Bold and Underline buttons append a single control character. After every insert, focus
 * goes back to the owner window and the text box, so the user can keep typing.
 */
package zirc.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import zirc.base.IRCconnexion;

/**
 * Non-modal palette owned by the main window; it never holds focus itself, so keyboard input stays
 * in the chat text box.
 */
public class FontColorFrame extends JDialog
{
   /**
    * Owner window, brought to the front after each insert so that focus can return to it.
    */
   private MainFrame mainFrm;
   /**
    * Overwritten on every button click with the frame that has focus at that moment; it is not
    * kept in sync between clicks.
    */
   private AbstractChatFrame chatFrm;
   /**
    * Source of the focused chat frame; it must be non-null before any button is clicked, or the
    * handlers throw NullPointerException.
    */
   private IRCconnexion ircChan;

   /**
    * Rows and columns are set in jbInit; the 19 buttons fill it row by row in the order they are
    * added.
    */
   GridLayout gridLayout1 = new GridLayout();
   JButton jButton_Gris = new JButton();
   JButton jButton_Rose = new JButton();
   JButton jButton_BleuL = new JButton();
   JButton jButton_CyanL = new JButton();
   JButton jButton_Cyan = new JButton();
   JButton jButton_VertL = new JButton();
   JButton jButton_Jaune = new JButton();
   JButton jButton_Pourpre = new JButton();
   JButton jButton_Brun = new JButton();
   JButton jButton_RougeL = new JButton();
   JButton jButton_Vert = new JButton();
   JButton jButton_Bleu = new JButton();
   JButton jButton_Noir = new JButton();
   JButton jButton_Blanc = new JButton();
   JButton jButton_Orange = new JButton();
   JButton jButton_GrisL = new JButton();
   JButton jButton_Erase = new JButton();
   JButton jButton_Bold = new JButton();
   JButton jButton_Underline = new JButton();

   /**
    * Any exception from jbInit is only printed, so a failure there leaves the dialog partly built
    * but still returned to the caller.
    */
   public FontColorFrame(MainFrame _owner,IRCconnexion IRCchan)
   {
      super(_owner);
      mainFrm = _owner;
      ircChan = IRCchan;
      try
      {
	 jbInit();
      }
      catch (Exception e)
      {
	 e.printStackTrace();
      }
   }

   /**
    * Each colour handler passes the same number that its button shows as a label, for example 0
    * here, so labels and inserted codes stay matched.
    */
   void jButton_Blanc_actionPerformed(ActionEvent e)
   {
      reagit(0);
   }

   void jButton_BleuL_actionPerformed(ActionEvent e)
   {
      reagit(12);
   }

   void jButton_Bleu_actionPerformed(ActionEvent e)
   {
      reagit(2);
   }

   /**
    * Works only when some chat frame of the connection has focus; otherwise the click does
    * nothing.
    */
   void jButton_Bold_actionPerformed(ActionEvent e)
   {
      chatFrm = ircChan.getChatFrameWithFocus();
      if (chatFrm != null)
      {
	 JTextField tmp = ircChan.getChatFrameWithFocus().getTextBox();
	 // Character 2 is appended at the end, whatever the caret position; in IRC text it toggles
	 // bold from this point.
	 tmp.setText(tmp.getText() + (char)2);
	 // Restores focus in three steps: the owner window first, then the chat frame, then its text
	 // box. The last request only succeeds once its window is active.
	 mainFrm.toFront();
	 chatFrm.requestFocusInWindow();
	 tmp.requestFocusInWindow();
      }
   }

   void jButton_Brun_actionPerformed(ActionEvent e)
   {
      reagit(5);
   }

   void jButton_CyanL_actionPerformed(ActionEvent e)
   {
      reagit(10);
   }

   void jButton_Cyan_actionPerformed(ActionEvent e)
   {
      reagit(11);
   }

   /**
    * Appends character 15, which in IRC text ends all bold, underline and colour settings that
    * came before it.
    */
   void jButton_Erase_actionPerformed(ActionEvent e)
   {
      chatFrm = ircChan.getChatFrameWithFocus();
      if (chatFrm != null)
      {
	 JTextField tmp = ircChan.getChatFrameWithFocus().getTextBox();
	 tmp.setText(tmp.getText() + (char)15);
	 mainFrm.toFront();
	 chatFrm.requestFocusInWindow();
	 tmp.requestFocusInWindow();
      }
   }

   void jButton_GrisL_actionPerformed(ActionEvent e)
   {
      reagit(15);
   }

   void jButton_Gris_actionPerformed(ActionEvent e)
   {
      reagit(14);
   }

   void jButton_Jaune_actionPerformed(ActionEvent e)
   {
      reagit(8);
   }

   void jButton_Noir_actionPerformed(ActionEvent e)
   {
      reagit(1);
   }

   void jButton_Orange_actionPerformed(ActionEvent e)
   {
      reagit(7);
   }

   void jButton_Pourpre_actionPerformed(ActionEvent e)
   {
      reagit(6);
   }

   void jButton_Rose_actionPerformed(ActionEvent e)
   {
      reagit(13);
   }

   void jButton_RougeL_actionPerformed(ActionEvent e)
   {
      reagit(4);
   }

   /**
    * Appends character 31, which toggles underline from this point on.
    */
   void jButton_Underline_actionPerformed(ActionEvent e)
   {
      chatFrm = ircChan.getChatFrameWithFocus();
      if (chatFrm != null)
      {
	 JTextField tmp = ircChan.getChatFrameWithFocus().getTextBox();
	 tmp.setText(tmp.getText() + (char)31);
	 mainFrm.toFront();
	 chatFrm.requestFocusInWindow();
	 tmp.requestFocusInWindow();
      }
   }

   void jButton_VertL_actionPerformed(ActionEvent e)
   {
      reagit(9);
   }

   void jButton_Vert_actionPerformed(ActionEvent e)
   {
      reagit(3);
   }

   /**
    * Builds the 19 buttons and wires each one to its handler; called once, from the constructor.
    */
   private void jbInit() throws Exception
   {
      this.setTitle("");
      this.addWindowListener(new WindowAdapter(){
	 public void windowActivated(WindowEvent e)
	 {
	    this_windowActivated(e);
	 }
      });
      jButton_Blanc.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Blanc.setText("");
      // GridLayout ignores the column count when the row count is non-zero, so 19 buttons in 2
      // rows give (19+1)/2 = 10 columns.
      gridLayout1.setColumns(8);
      gridLayout1.setRows(2);
      this.setResizable(false);
      this.getContentPane().setLayout(gridLayout1);
      jButton_Gris.setBackground(Color.gray);
      // An 8-point font lets two-digit labels such as "14" fit inside the 196-pixel-wide dialog.
      jButton_Gris.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Gris.setBorder(BorderFactory.createLoweredBevelBorder());
      // The bevel border is set but not painted, so each colour button shows as a flat swatch.
      jButton_Gris.setBorderPainted(false);
      jButton_Gris.setFocusPainted(false);
      jButton_Gris.setText("14");
      jButton_Gris.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Gris_actionPerformed(e);
		}
	     });
      jButton_Rose.setBackground(Color.pink);
      jButton_Rose.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Rose.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Rose.setBorderPainted(false);
      jButton_Rose.setFocusPainted(false);
      jButton_Rose.setText("13");
      jButton_Rose.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Rose_actionPerformed(e);
		}
	     });
      jButton_BleuL.setBackground(new Color(0, 158, 255));
      jButton_BleuL.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_BleuL.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_BleuL.setBorderPainted(false);
      jButton_BleuL.setFocusPainted(false);
      jButton_BleuL.setText("12");
      jButton_BleuL.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_BleuL_actionPerformed(e);
		}
	     });
      jButton_CyanL.setBackground(Color.cyan);
      jButton_CyanL.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_CyanL.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_CyanL.setBorderPainted(false);
      jButton_CyanL.setFocusPainted(false);
      jButton_CyanL.setText("10");
      jButton_CyanL.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_CyanL_actionPerformed(e);
		}
	     });
      jButton_Cyan.setBackground(new Color(164, 255, 255));
      jButton_Cyan.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Cyan.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Cyan.setBorderPainted(false);
      jButton_Cyan.setFocusPainted(false);
      jButton_Cyan.setText("11");
      jButton_Cyan.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Cyan_actionPerformed(e);
		}
	     });
      jButton_VertL.setBackground(new Color(184, 255, 177));
      jButton_VertL.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_VertL.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_VertL.setBorderPainted(false);
      jButton_VertL.setFocusPainted(false);
      jButton_VertL.setText("9");
      jButton_VertL.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_VertL_actionPerformed(e);
		}
	     });
      jButton_Jaune.setBackground(Color.yellow);
      jButton_Jaune.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Jaune.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Jaune.setBorderPainted(false);
      jButton_Jaune.setFocusPainted(false);
      jButton_Jaune.setText("8");
      jButton_Jaune.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Jaune_actionPerformed(e);
		}
	     });
      jButton_Pourpre.setBackground(new Color(255, 0, 92));
      jButton_Pourpre.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Pourpre.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Pourpre.setBorderPainted(false);
      jButton_Pourpre.setFocusPainted(false);
      jButton_Pourpre.setText("6");
      jButton_Pourpre.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Pourpre_actionPerformed(e);
		}
	     });
      jButton_Brun.setBackground(new Color(151, 98, 39));
      jButton_Brun.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Brun.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Brun.setBorderPainted(false);
      jButton_Brun.setFocusPainted(false);
      jButton_Brun.setText("5");
      jButton_Brun.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Brun_actionPerformed(e);
		}
	     });
      jButton_RougeL.setBackground(Color.red);
      jButton_RougeL.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_RougeL.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_RougeL.setBorderPainted(false);
      jButton_RougeL.setFocusPainted(false);
      jButton_RougeL.setText("4");
      jButton_RougeL.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_RougeL_actionPerformed(e);
		}
	     });
      jButton_Vert.setBackground(Color.green);
      jButton_Vert.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Vert.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Vert.setBorderPainted(false);
      jButton_Vert.setFocusPainted(false);
      jButton_Vert.setText("3");
      jButton_Vert.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Vert_actionPerformed(e);
		}
	     });
      jButton_Bleu.setBackground(Color.blue);
      jButton_Bleu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Bleu.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Bleu.setBorderPainted(false);
      jButton_Bleu.setFocusPainted(false);
      jButton_Bleu.setText("2");
      jButton_Bleu.addActionListener(new java.awt.event.ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Bleu_actionPerformed(e);
		}
	     });
      jButton_Noir.setBackground(Color.black);
      jButton_Noir.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Noir.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Noir.setBorderPainted(false);
      jButton_Noir.setFocusPainted(false);
      jButton_Noir.setText("1");
      jButton_Noir.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Noir_actionPerformed(e);
		}
	     });
      jButton_Blanc.setBackground(Color.white);
      jButton_Blanc.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Blanc.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Blanc.setBorderPainted(false);
      jButton_Blanc.setFocusPainted(false);
      jButton_Blanc.setText("0");
      jButton_Blanc.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Blanc_actionPerformed(e);
		}
	     });
      jButton_GrisL.setBackground(Color.lightGray);
      jButton_GrisL.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_GrisL.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_GrisL.setBorderPainted(false);
      jButton_GrisL.setFocusPainted(false);
      jButton_GrisL.setText("15");
      jButton_GrisL.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_GrisL_actionPerformed(e);
		}
	     });
      jButton_Orange.setBackground(Color.orange);
      jButton_Orange.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Orange.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Orange.setBorderPainted(false);
      jButton_Orange.setFocusPainted(false);
      jButton_Orange.setText("7");
      jButton_Orange.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Orange_actionPerformed(e);
		}
	     });
   	  jButton_Erase.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Erase.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Erase.setBorderPainted(false);
      jButton_Erase.setFocusPainted(false);
      jButton_Erase.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton_Erase.setText("E");
      jButton_Erase.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e)
	      {
	      jButton_Erase_actionPerformed(e);
	    }});
	   jButton_Bold.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
      jButton_Bold.setBorder(BorderFactory.createLoweredBevelBorder());
      jButton_Bold.setBorderPainted(false);
      jButton_Bold.setFocusPainted(false);
      jButton_Bold.setText("B");
      jButton_Bold.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e)
		{
		   jButton_Bold_actionPerformed(e);
		}
	     });
	   jButton_Underline.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
	   jButton_Underline.setBorder(BorderFactory.createLoweredBevelBorder());
	   jButton_Underline.setBorderPainted(false);
	   jButton_Underline.setFocusPainted(false);
	   jButton_Underline.setHorizontalTextPosition(SwingConstants.CENTER);
	   jButton_Underline.setText("U");
	   jButton_Underline.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				jButton_Underline_actionPerformed(e);
			}
		 });
      // Adding order sets the grid position: Erase, U, B and colours 0 to 6 fill the first row of
      // 10, and colours 7 to 15 fill the second row.
      this.getContentPane().add(jButton_Erase, null);
      this.getContentPane().add(jButton_Underline, null);
      this.getContentPane().add(jButton_Bold, null);
      this.getContentPane().add(jButton_Blanc, null);
      this.getContentPane().add(jButton_Noir, null);
      this.getContentPane().add(jButton_Bleu, null);
      this.getContentPane().add(jButton_Vert, null);
      this.getContentPane().add(jButton_RougeL, null);
      this.getContentPane().add(jButton_Brun, null);
      this.getContentPane().add(jButton_Pourpre, null);
      this.getContentPane().add(jButton_Orange, null);
      this.getContentPane().add(jButton_Jaune, null);
      this.getContentPane().add(jButton_VertL, null);
      this.getContentPane().add(jButton_CyanL, null);
      this.getContentPane().add(jButton_Cyan, null);
      this.getContentPane().add(jButton_BleuL, null);
      this.getContentPane().add(jButton_Rose, null);
      this.getContentPane().add(jButton_Gris, null);
      this.getContentPane().add(jButton_GrisL, null);
      // Fixed size, with resizing turned off earlier, so the 2-by-10 grid keeps its small cells.
      this.setSize(new Dimension(196, 55));
      // Keeps the dialog from taking keyboard focus, so clicks do not pull the caret out of the
      // chat text box.
      this.setFocusable(false);
   }

   /**
    * Chooses what to append from the last four characters of the text box, where 3 is the
    * colour-code character, so that repeated clicks build codes such as 3 then "4,2" (foreground
    * 4, background 2).
    */
   void reagit(int color)
   {
      // Reads the focused frame again for each click; if none has focus, nothing is appended and
      // focus is not moved.
      chatFrm= ircChan.getChatFrameWithFocus();
      if (chatFrm != null)
      {
	 JTextField tmp = ircChan.getChatFrameWithFocus().getTextBox();
	 try
	 {
	    // First case: the last character is not a comma, and character 3 sits two or three places
	    // from the end, so a foreground code of one or two digits was just written. Example: text
	    // ending in 3 then "4", clicking colour 2, appends ",2". Because of short-circuiting,
	    // position length-3 is only read when length-2 does not match.
	    if (tmp.getText().charAt(tmp.getText().length()-1) != ',' && 
		(tmp.getText().charAt(tmp.getText().length()-2) == (char)3 ||
		 tmp.getText().charAt(tmp.getText().length()-3) == (char)3))
	    {
	       // (char)44 is the comma; because the String is on the left, the colour number is added
	       // as decimal digits, not as a sum.
	       tmp.setText(tmp.getText() + (char)44+color);
	    }
	    else if (tmp.getText().charAt(tmp.getText().length()-1) != ',' ||
	             tmp.getText().charAt(tmp.getText().length()-3) != (char)3 && 
	             tmp.getText().charAt(tmp.getText().length()-4) != (char)3)
	    {
	       // Reached when the last character is not a comma, or when character 3 is not at
	       // length-3 or length-4 (&& binds tighter than ||). A fresh colour code is then started,
	       // for example 3 then "7".
	       tmp.setText(tmp.getText() + (char)3+""+color);
	    }
	    else
	    {
	       // Only reached when the text ends with a comma that follows a code of one or two
	       // digits. Example: 3 then "4," plus colour 2 gives 3 then "4,2", so only the digits are
	       // added.
	       tmp.setText(tmp.getText() + color);
	    }
	 }
	 catch (StringIndexOutOfBoundsException ex)
	 {
	    // Text too short for one of the index reads lands here and gets a fresh code. Examples:
	    // empty text, one character, or "ab", whose length-3 read is -1.
	    tmp.setText(tmp.getText() + (char)3+""+color);
	 }
	 // Same focus hand-back as in the Bold, Erase and Underline handlers, so typing continues
	 // right after the inserted code.
	 mainFrm.toFront();
	 chatFrm.requestFocusInWindow();
	 tmp.requestFocusInWindow();
      }
   }

   void this_windowActivated(WindowEvent e) 
   {
   }

	/**
	 * Points later clicks at another connection; the focused chat frame is looked up from this
	 * connection on each click, so no other state needs resetting.
	 */
	public void setIrcConnexion(IRCconnexion ircConnexion)
	{
		this.ircChan = ircConnexion;		
	}
}
