package zirc.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import zirc.base.CTCPping;
import zirc.base.ChanUser;
import zirc.base.IRCconnexion;
import zirc.base.myStyleSheet;
import zirc.dcc2.DCC;
import zirc.msg.MSGaction;
import zirc.msg.MSGprivMsg;
import zirc.threads.AddUserListInChanThread;
import zirc.threads.dcc.DCCoutgoingChat;

public class ChatFrame extends AbstractChatFrame{
	private String Chanel;
	private IRCconnexion IRCchat;
	
	private static final ImageIcon chatIMG=new ImageIcon("fichiers/images/chatIcon.png");
	private myStyleSheet css;
	private boolean departAnnonce;
	private JMenuItem jMenuItem_Action;
	private JMenuItem jMenuItem_Audio;
	private JMenuItem jMenuItem_BANUSERHOST;
	private JMenuItem jMenuItem_CHAT;
	private JMenuItem jMenuItem_DEHALFOP;
	private JMenuItem jMenuItem_DEOP;
	private JMenuItem jMenuItem_DEVOICE;
	private JMenuItem jMenuItem_Design;
	private JMenuItem jMenuItem_Fermer;
	private JMenuItem jMenuItem_HALFOP;
	private JMenuItem jMenuItem_KICK;
	private JMenuItem jMenuItem_OP;
	private JMenuItem jMenuItem_PING;
	private JMenuItem jMenuItem_PrivMsg;
	private JMenuItem jMenuItem_SEND;
	private JMenuItem jMenuItem_TIME;
	private JMenuItem jMenuItem_VERSION;
	private JMenuItem jMenuItem_VOICE;
	private JMenuItem jMenuItem_WHO;
	private JMenuItem jMenuItem_WHOIS;
	private JMenuItem jMenuItem_WHOWAS;
	private JMenu jMenu_CTCP;
	private JMenu jMenu_CTRL;
	private JMenu jMenu_DCC;
	private JMenu jMenu_INFO;
	private JPopupMenu jPopupMenu_Main;
	
	private DefaultListModel lm =new DefaultListModel();
	private String nick;
	private JScrollPane scrollPane;
	private JSplitPane splitPane;
	private ChanUser user;
	private JList userList=new JList();
	
	public ChatFrame(IRCconnexion _IRCchat,String _chan){
		super(_IRCchat,null);
		splitPane=new JSplitPane();
		this.scrollPane=new JScrollPane();
		
		jPopupMenu_Main=new JPopupMenu();
		jMenu_CTCP=new JMenu();
		jMenu_CTRL =new JMenu();
	    jMenu_DCC =new JMenu();
	    jMenu_INFO =new JMenu();
		jMenuItem_Fermer =new JMenuItem();
	    jMenuItem_Action =new JMenuItem();
	    jMenuItem_PrivMsg =new JMenuItem();
	    jMenuItem_Audio =new JMenuItem();
	    jMenuItem_Design =new JMenuItem();
	    jMenuItem_OP =new JMenuItem();
	    jMenuItem_DEOP =new JMenuItem();
	    jMenuItem_VOICE =new JMenuItem();
	    jMenuItem_DEVOICE =new JMenuItem();
	    jMenuItem_HALFOP =new JMenuItem();
	    jMenuItem_DEHALFOP =new JMenuItem();
	    jMenuItem_KICK =new JMenuItem();
	    jMenuItem_PING =new JMenuItem();
	    jMenuItem_VERSION =new JMenuItem();
	    jMenuItem_TIME =new JMenuItem();
	    jMenuItem_SEND =new JMenuItem();
	    jMenuItem_CHAT =new JMenuItem();
	    jMenuItem_WHO =new JMenuItem();
	    jMenuItem_WHOIS =new JMenuItem();
	    jMenuItem_WHOWAS =new JMenuItem();
	    jMenuItem_BANUSERHOST =new JMenuItem();
		
		css=new myStyleSheet(OptionDialog.getFontString());
		this.setFrameIcon(chatIMG);

		IRCchat=_IRCchat;
		this.Chanel=_chan;
		
		this.setName(Chanel);
		
		jMenuItem_Fermer.setText("fermer");
		jMenuItem_Fermer.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_Fermer.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
					jPopupMenu_Main.setVisible(false);
					jTextField1.requestFocusInWindow();
				}
		});

		jMenuItem_Action.setText("action");
		jMenuItem_Action.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_Action.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					jMenuItem_Action_actionPerformed(e);
				}
		});

		jMenuItem_PrivMsg.setText("privmsg");
		jMenuItem_PrivMsg.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_PrivMsg.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						PrivateFrame frm=IRCchat.GetFenetreDuPrive(nick);
						if(frm==null){
							frm=IRCchat.createPrivateFrame(nick);
						}
				}
		});

		jMenuItem_Audio.setEnabled(false);
		jMenuItem_Audio.setText("audio");
		jMenuItem_Audio.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_Audio.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						PrivateFrame frm=IRCchat.GetFenetreDuPrive(nick);
						if(frm==null){
							IRCchat.sendCommand("PRIVMSG "+nick);
						} 
				}
		});

		jMenuItem_Design.setEnabled(false);
		jMenuItem_Design.setText("design");
		jMenuItem_Design.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_Design.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						PrivateFrame frm=IRCchat.GetFenetreDuPrive(nick);
						if(frm==null){
							IRCchat.sendCommand("PRIVMSG "+nick);
						} 
				}
		});

		jMenu_CTRL.setText("controle");
		jMenu_CTRL.setFont(this.css.getFont("",Font.PLAIN,15));

		jMenu_CTCP.setText("ctcp");
		jMenu_CTCP.setFont(this.css.getFont("",Font.PLAIN,15));

		jMenu_DCC.setText("dcc");
		jMenu_DCC.setFont(this.css.getFont("",Font.PLAIN,15));

		jMenu_INFO.setText("info");
		jMenu_INFO.setFont(this.css.getFont("",Font.PLAIN,15));

		jMenuItem_OP.setText("op");
		jMenuItem_OP.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_OP.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						IRCchat.sendCommand("MODE "+getChan()+' '+"+o"+" "+nick);
				}
		});

		jMenuItem_DEOP.setText("deop");
		jMenuItem_DEOP.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_DEOP.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						IRCchat.sendCommand("MODE "+getChan()+' '+"-o"+" "+nick);
				}
		});

		jMenuItem_VOICE.setText("voice");
		jMenuItem_VOICE.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_VOICE.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						IRCchat.sendCommand("MODE "+getChan()+' '+"+v"+" "+nick);
				}
		});

		jMenuItem_DEVOICE.setText("devoice");
		jMenuItem_DEVOICE.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_DEVOICE.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						IRCchat.sendCommand("MODE "+getChan()+' '+"-v"+" "+nick);
				}
		});

		jMenuItem_HALFOP.setText("halfop");
		jMenuItem_HALFOP.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_HALFOP.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						IRCchat.sendCommand("MODE "+getChan()+' '+"+h"+" "+nick);
				}
		});

		jMenuItem_DEHALFOP.setText("dehalfop");
		jMenuItem_DEHALFOP.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_DEHALFOP.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						IRCchat.sendCommand("MODE "+getChan()+' '+"-h"+" "+nick);
				}
		});

		jMenuItem_KICK.setText("kick");
		jMenuItem_KICK.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_KICK.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e){
						String kickMSG=JOptionPane.showInputDialog(IRCchat.GetMainFrm(),"message:","Message",JOptionPane.QUESTION_MESSAGE);
						if (kickMSG!=null){
							kickMSG=kickMSG.replace(' ', '_');
							IRCchat.sendCommand("KICK "+getChan()+' '+nick+' '+kickMSG);
						}
				}
		});

		jMenuItem_PING.setText("ping");
		jMenuItem_PING.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_PING.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					long ref=System.currentTimeMillis()/1000;
					CTCPping.addPing(ref,System.currentTimeMillis());
					IRCchat.sendCommand("PRIVMSG "+nick+" :\u0001PING "+ref+'\u0001');
				}
		});

		jMenuItem_TIME.setText("time");
		jMenuItem_TIME.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_TIME.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						IRCchat.sendCommand("PRIVMSG "+nick+" :"+"\u0001TIME"+"\u0001");
				}
		});

		jMenuItem_VERSION.setText("version");
		jMenuItem_VERSION.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_VERSION.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						IRCchat.sendCommand("PRIVMSG "+nick+" :"+"\u0001VERSION"+"\u0001");
				}
		});

		jMenuItem_SEND.setText("send");
		jMenuItem_SEND.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_SEND.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					JFileChooser jf=new JFileChooser();
					int res=jf.showOpenDialog(IRCchat.GetMainFrm());
					if (res==JFileChooser.APPROVE_OPTION){
						String file=jf.getSelectedFile().getAbsolutePath();
						DCCtransfer out=new DCCtransfer("",DCC.getDCCservPort(),file,-1L,IRCchat.GetMainFrm(),IRCchat,nick,0L,true);
						DCC.addDCCoutFile(out);
					}
				}
		});

		jMenuItem_CHAT.setText("chat");
		jMenuItem_CHAT.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_CHAT.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					final int port=DCC.getDCCservPort();
					new DCCoutgoingChat(IRCchat.GetMainFrm(),IRCchat,nick,port);
					IRCchat.sendCommand("PRIVMSG "+nick+" :\u0001DCC CHAT chat "+DCC.getLongLocalIp()+' '+port+'\u0001');
				}
		});

		jMenuItem_WHO.setText("who");
		jMenuItem_WHO.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_WHO.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						IRCchat.sendCommand("WHO "+nick);
				}
		});

		jMenuItem_WHOIS.setText("whois");
		jMenuItem_WHOIS.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_WHOIS.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						IRCchat.sendCommand("WHOIS "+nick);
				}
		});

		jMenuItem_WHOWAS.setText("whowas");
		jMenuItem_WHOWAS.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_WHOWAS.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						IRCchat.sendCommand("WHOWAS "+nick);
				}
		});

		jMenuItem_BANUSERHOST.setText("ban");
		jMenuItem_BANUSERHOST.setFont(this.css.getFont("",Font.PLAIN,15));
		jMenuItem_BANUSERHOST.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						IRCchat.sendBanCommand(getChan(),nick);
				}
		});

		jPopupMenu_Main.add(jMenuItem_Fermer);
		jPopupMenu_Main.add(jMenuItem_Action);
		jPopupMenu_Main.add(jMenuItem_PrivMsg);
		jPopupMenu_Main.add(jMenuItem_Audio);
		jPopupMenu_Main.add(jMenuItem_Design);
		jPopupMenu_Main.add(jMenu_CTRL);
		jPopupMenu_Main.add(jMenu_CTCP);
		jPopupMenu_Main.add(jMenu_DCC);
		jPopupMenu_Main.add(jMenu_INFO);
		
		jMenu_CTRL.add(jMenuItem_OP);
		jMenu_CTRL.add(jMenuItem_DEOP);
		jMenu_CTRL.add(jMenuItem_HALFOP);
		jMenu_CTRL.add(jMenuItem_DEHALFOP);
		jMenu_CTRL.add(jMenuItem_VOICE);
		jMenu_CTRL.add(jMenuItem_DEVOICE);
		jMenu_CTRL.add(jMenuItem_KICK);
		jMenu_CTRL.add(jMenuItem_BANUSERHOST);
		
		jMenu_CTCP.add(jMenuItem_PING);
		jMenu_CTCP.add(jMenuItem_TIME);
		jMenu_CTCP.add(jMenuItem_VERSION);
		
		jMenu_DCC.add(jMenuItem_SEND);
		jMenu_DCC.add(jMenuItem_CHAT);
		
		jMenu_INFO.add(jMenuItem_WHO);
		jMenu_INFO.add(jMenuItem_WHOIS);
		jMenu_INFO.add(jMenuItem_WHOWAS);
		
		jPanel3.remove(jScrollPane1);
		jPanel3.add(splitPane);
		splitPane.setLeftComponent(this.jScrollPane1);
		splitPane.setRightComponent(this.scrollPane);
		splitPane.setContinuousLayout(false);
		this.jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		splitPane.setBorder(null);
		this.scrollPane.getViewport().add(this.userList);
		this.scrollPane.setBorder(null);
		this.splitPane.setDividerLocation(this.getWidth()*4/5);
		this.splitPane.setResizeWeight(1);
		this.splitPane.setOneTouchExpandable(true);
		
		this.userList.setModel(this.lm);
		this.userList.setBorder(BorderFactory.createLineBorder(Color.gray));
		this.userList.setFont(this.css.getFont("",Font.PLAIN,15));
		this.userList.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					userList_valueChanged(e);
				}
		});
		this.userList.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					userList_mouseClicked(e);
				}
		});
	}
	
	public void addUserListInChan(String users){
		new AddUserListInChanThread(this,users);
	}
	
	public void clean(){
		if(!this.departAnnonce){
			IRCchat.sendCommand("PART "+this.getTitle()+' '+IRCchat.getPartMSG());
		}
		IRCchat.removeChan(this);
		try{
			this.setClosed(true);
		}catch(PropertyVetoException e){
			System.out.println("propertyVeto...");
		}
		if(this.toolBarIcone!=null){
			this.toolBarIcone.destroy();
			this.toolBarIcone=null;
		}
		this.lm=null;
		this.css=null;
		this.nick=null;
		this.user=null;
		this.userList=null;
	}
	
	public void destroyForKick(){
		IRCchat.removeChan(this);
		try{
			this.setClosed(true);
		}catch(PropertyVetoException e){
			System.out.println("propertyVeto...");
		}
	}
	
	public String getChan(){
		return this.Chanel;
	}
	
	public IRCconnexion getIRCconnexion(){
		return this.IRCchat;
	}
	
	public DefaultListModel getListModel(){
		return this.lm;
	}
	
	public JList getUserList(){
		return this.userList;
	}
	
	void jMenuItem_Action_actionPerformed(ActionEvent e){
		String cmd="PRIVMSG "+this.getChan()+" :\u0001ACTION "+IRCchat.getActionMSG()+' '+((ChanUser)this.userList.getSelectedValue()).getNameSansRank()+'\u0001';
		IRCchat.sendCommand(cmd);
		MSGaction msg=new MSGaction(IRCchat,this,cmd,IRCchat.GetUser_nickName());
		msg.affiche();
	}
	
	void jTextField1_actionPerformed(ActionEvent e){
		String txt=this.jTextField1.getText();
		if (txt.startsWith("/")) AbstractChatFrame.lastCommandsArray.add(txt);
		this.posOnLastCommandArray=AbstractChatFrame.lastCommandsArray.size();
		sendText("");
	}
	
	public void sendText(String _txt){
		if (_txt.startsWith("/")) AbstractChatFrame.lastCommandsArray.add(_txt);
		String txt;
		if (_txt.length()>0){
			txt=_txt;
		}else{
			txt=this.jTextField1.getText();
		}
		if(txt.length()>0){
			if(txt.charAt(0)=='/'){
				StringTokenizer tokenizer=new StringTokenizer(txt," ");
				String msg="";
				try{
					tokenizer.nextElement();
					if((txt.length()>3 && txt.substring(0,3).equalsIgnoreCase("/me")) ){
						while(tokenizer.hasMoreElements()){
							msg=msg+tokenizer.nextElement()+" ";
						}
						String cmd="PRIVMSG "+this.getChan()+" :\u0001ACTION "+msg.trim()+'\u0001';
						IRCchat.sendCommand(cmd);
						MSGaction mmsg=new MSGaction(IRCchat,this,cmd,IRCchat.GetUser_nickName());
						mmsg.affiche();
					}else{
						String destination=tokenizer.nextElement().toString();
						while(tokenizer.hasMoreElements()){
							msg=msg+tokenizer.nextElement()+" ";
						}
						msg=msg.trim();
						if((txt.length()>3 && txt.substring(0,4).equalsIgnoreCase("/msg"))){
							IRCchat.sendCommand("PRIVMSG "+destination+" :"+msg);
						}else{
							if((txt.length()>4 && txt.substring(0,5).equalsIgnoreCase("/ctcp"))){
								IRCchat.sendCommand("PRIVMSG "+destination+" :\u0001"+msg+'\u0001');
							}else{
								if((txt.length()>4 && txt.substring(0,5).equalsIgnoreCase("/nick"))){
									if(!IRCchat.isAway()){
										IRCchat.sendCommand(txt.substring(1));
									}
								}else{
									IRCchat.sendCommand(txt.substring(1));
								}
							}
						}
					}
				}catch(NoSuchElementException ex){
					if((txt.length()>4 && txt.substring(0,5).equalsIgnoreCase("/away"))){
						if(!IRCchat.isAway()){
							IRCchat.sendCommand("NICK "+IRCchat.GetUser_nickName()+"|away|");
							IRCchat.setUser_NickName(IRCchat.GetUser_nickName()+"|away|");
							IRCchat.sendCommand("AWAY "+IRCchat.getAwayMSG());
							IRCchat.setAway(true);
						}else{
							IRCchat.sendCommand("NICK "+IRCchat.GetUser_nickName().substring(0,IRCchat.GetUser_nickName().length()-6));
							IRCchat.sendCommand("AWAY");
							IRCchat.GetStatusFrm().sendNickServ();
							IRCchat.setAway(false);
						}
					}else{
						IRCchat.sendCommand(txt.substring(1).trim());
					}
				}
			}else{
				String send="PRIVMSG "+Chanel+" :"+txt;
				IRCchat.sendCommand(send);
				MSGprivMsg msg=new MSGprivMsg(IRCchat,":"+IRCchat.GetUser_nickName()+'!',Chanel,send);
				msg.reagit();
				msg.affiche();
			}
		}
		this.jTextField1.setText("");
	}
	
	public void setDepartAnnonce(boolean _flag){
		this.departAnnonce=_flag;
	}
	
	public void setListModel(DefaultListModel _lm){
		this.userList.setModel(_lm);
	}
	
	void this_internalFrameActivated(InternalFrameEvent e){
		super.this_internalFrameActivated(e);
	}
	
	void this_internalFrameClosed(InternalFrameEvent e){
		IRCchat.GetMainFrm().mosaiqueFrames();
		this.clean();
	}
	
	public void userList_mouseClicked(MouseEvent e){
		try{
			this.user=(ChanUser)this.userList.getSelectedValue();
			this.nick=user.getNameSansRank();
			this.jPopupMenu_Main.show(this,jTextPane1.getWidth()+e.getX()+10,e.getY() - scrollPane.getVerticalScrollBar().getValue()+30);
		}catch(NullPointerException ex){}
	}
	
	private void userList_valueChanged(ListSelectionEvent e){}
}
