/*
 * Login and registration screen, kept as a singleton. Input fields slide in from the screen edges
 * and the logo drops in with a bounce. Button callbacks call back into onLogin, onRegister,
 * showMenu and promptAccountName. selectedField, the fields' focus flags and registerMode are
 * shared state: update moves selectedField, tick derives the focused component and left button,
 * and paint draws the matching labels. Saved credentials are read in the constructor and written
 * by saveCredentials.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

public final class GameApp extends BaseScreen
{

	public GameApp()
	{
		accountField = new InputField();
		accountField.setFocused(true);
		accountField.setInputType(3);
		InputField.canvas = GameDisplay.instance;
		passwordField = new InputField();
		passwordField.setFocused(false);
		passwordField.setInputType(2);
		confirmField = new InputField();
		confirmField.setFocused(true);
		confirmField.setInputType(2);
		// A stored byte of 0 means remember is on; saveCredentials writes 0 or 1 to match.
		if(GameUtil.loadFirstByte("avatarcheck") == 0)
			rememberLogin = true;
		else
			rememberLogin = false;
		accountField.setText(GameUtil.loadString("avatarac"));
		passwordField.setText(GameUtil.loadString("avatarpass"));
		accountField.cursorPos = 0;
		passwordField.cursorPos = 0;
		layoutFields();
		selectedField = 0;
		loginCommand = new Button(GameDisplay.width > 200 ? "\u0110\u0103ng nh\u1EADp" : "\u0110.Nh\u1EADp", new LoginAction(this));
		rememberCommand = new Button("Nh\u1EDB", new ToggleRememberAction(this));
		rightCommand = new Button("Menu", new ShowMenuAction(this));
		forgotCommand = new Button("Qu\u00EAn m\u1EADt kh\u1EA9u", new ForgotPasswordAction(this));
		registerCommand = new Button("\u0110\u0103ng k\u00FD", new RegisterAction(this));
		leftCommand = loginCommand;
		focusedComponent = accountField.component;
		// msg0 is fetched after the pack is loaded and before dispose is called.
		ImageLoader.load("/ongame.av");
		extraImage = ImageLoader.getImage("msg0");
		ImageLoader.dispose();
	}

	public static GameApp getInstance()
	{
		if(instance == null)
			instance = new GameApp();
		return instance;
	}

	public final void onEnter()
	{
		logoY = -50;
		updatePositions();
		// Storage is read only while the number is still empty, and a missing record leaves it
		// empty; its hash is passed on either way.
		if(supportNumber.equals(""))
		{
			supportNumber = GameUtil.loadString("numSupport");
			if(supportNumber == null)
				supportNumber = "";
		}
		SoundPlayer.getInstance().setSupportHash(supportNumber.hashCode());
		super.onEnter();
	}

	public final void layoutFields()
	{
		if(GameDisplay.height > 200)
			logoTargetY = GameDisplay.bottomY - 80;
		else
			logoTargetY = GameDisplay.bottomY - 65;
		// Width is the screen width minus 30, clamped to 70..99, then centred and shifted right by
		// 29 for the labels. For width 240, 210 clamps to 99 and fieldX = ((240 - 99) >> 1) + 29 =
		// 99. Width 128 or less forces width 80 with shift 20, giving fieldX 44 at 128.
		if((fieldWidth = GameDisplay.width - 30) < 70)
			fieldWidth = 70;
		if(fieldWidth > 99)
			fieldWidth = 99;
		logoY = -50;
		fieldX = (GameDisplay.width - fieldWidth >> 1) + 29;
		if(GameDisplay.width <= 128)
		{
			fieldWidth = 80;
			fieldX = (GameDisplay.width - fieldWidth >> 1) + 20;
		}
		accountField.y = GameDisplay.bottomY - defaultSize - 10;
		accountField.width = fieldWidth;
		passwordField.y = GameDisplay.bottomY - 5;
		passwordField.width = fieldWidth;
		confirmField.y = GameDisplay.bottomY + 19;
		confirmField.width = fieldWidth;
		accountField.height = defaultSize + 2;
		passwordField.height = defaultSize + 2;
		confirmField.height = defaultSize + 2;
		updatePositions();
	}

	protected final void onRegister()
	{
		// The checks run in this order; the first failure shows its message and stops, so only a
		// complete form reaches the terms dialog.
		if(accountField.getText().equals(""))
	    {
	    	GameDisplay.showMessage("Bạn chưa nhập tên tài khoản");
	        return;
	    }
	    if(passwordField.getText().equals(""))
	    {
	    	GameDisplay.showMessage("Bạn chưa nhập mật khẩu lần một.");
	        return;
	    }
	    if(confirmField.getText().equals(""))
	    {
	    	GameDisplay.showMessage("Bạn chưa nhập mật khẩu lần hai.");
	        return;
	    }
	    if(accountField.getText().length() < 5)
	    {
	    	GameDisplay.showMessage("Tên tài khoản phải nhiều hơn 5 ký tự");
	        return;
	    }
	    if(!passwordField.getText().equals(confirmField.getText()))
	    {
	    	GameDisplay.showMessage("Mật khẩu không chính xác.");
	        return;
	    }
	    // A connection is started now if none exists; AcceptTermsAction calls connect again before
	    // sending the register request.
	    if(!SocketClient.getInstance().connected)
	    {
	        GameDisplay.showWaiting("Đang kết nối");
	        GameDisplay.connect();
	    } else
	    {
	        GameDisplay.showWaiting("Đang đăng ký");
	    }
	    GameDisplay.resetInput();
	    Vector commands = new Vector();
	    commands.addElement(new Button("Đồng ý", new AcceptTermsAction(this)));
	    commands.addElement(new Button("Không đồng ý", new DeclineTermsAction(this)));
	    commands.addElement(new Button("Xem điều khoản", new OpenTermsAction(this)));
	    GameDisplay.showDialog("Bạn phải chấp nhận điều khoản.", commands);
	}

	protected final void showMenu()
	{
		Button updateCmd = new Button("C\u1EADp nh\u1EADt game", new UpdateGameAction(this));
		Vector menuItems = new Vector();
		if(registerMode)
			menuItems.addElement(new Button("\u0110\u0103ng nh\u1EADp", new SwitchToLoginAction(this)));
		else
			menuItems.addElement(new Button("\u0110\u0103ng k\u00FD", new SwitchToRegisterAction(this)));
		if(GameDisplay.showStatus)
			menuItems.addElement(new Button("Tr\u1EA1ng th\u00E1i k\u1EBFt n\u1ED1i", new ConnectionStatusAction(this)));
		menuItems.addElement(forgotCommand);
		menuItems.addElement(updateCmd);
		menuItems.addElement(new Button("X\u00F3a b\u1ed9 nh\u1edb t\u1EA1m", new ClearCacheAction(this)));
		menuItems.addElement(new Button("Tho\u00E1t", new ExitAction(this)));
		GameDisplay.menu.show(menuItems, 0);
	}

	protected final void promptAccountName()
	{
		// The prompt uses input type 3 like the account field; its AccountNameAction reopens this
		// prompt for any non-empty entry.
		GameDisplay.inputDialog.show("T\u00EAn t\u00E0i kho\u1EA3n", new AccountNameAction(this), 3);
		GameDisplay.currentDialog = GameDisplay.inputDialog;
	}

	protected final void onLogin()
	{
		// The name is lowercased and trimmed for the checks: an empty name does nothing, and an
		// empty password moves focus to the password row.
		String accountName = accountField.getText().toLowerCase().trim();
		String password = passwordField.getText();
		if(accountName.equals(""))
			return;
		if(password.equals(""))
		{
			selectedField = 1;
			accountField.setFocused(false);
			passwordField.setFocused(true);
			return;
		}
		ServerSelectScreen.getInstance().onEnter();
		
	}

	public final void sendLogin()
	{
		GameDisplay.connect();
		SoundPlayer.getInstance().setSupportHash(getInstance().supportNumber.hashCode());
		// The account is sent lowercased and the password is sent as typed.
		SoundPlayer.getInstance().login(accountField.getText().toLowerCase(), passwordField.getText(), "1.8.8");

	}

	public final void tick()
	{
		// Each field moves half its remaining distance per tick. Account and confirm come from the
		// left, and the +1 rounds the step up so they land exactly: a distance of 1 gives (1 + 1)
		// >> 1 = 1. The password field comes from the right, where -1 >> 1 = -1 already lands.
		if(accountField.x != fieldX)
			accountField.x += (fieldX - accountField.x + 1) >> 1;
		if(passwordField.x != fieldX)
			passwordField.x += (fieldX - passwordField.x) >> 1;
		if(confirmField.x != fieldX)
			confirmField.x += (fieldX - confirmField.x + 1) >> 1;
		accountField.update();
		passwordField.update();
		if(registerMode)
			confirmField.update();
		if(logoTargetY != logoY)
			logoY += (logoTargetY - logoY) >> 1;
		// This choice is provisional: the focus checks at the end of tick override it whenever the
		// account or password field has focus.
		if(registerMode)
			leftCommand = registerCommand;
		else
		if(selectedField == 2)
		{
			leftCommand = rememberCommand;
			if(rememberLogin)
				leftCommand.label = "B\u1ecf";
			else
				leftCommand.label = "Nh\u1EDB";
		} else
		{
			leftCommand = loginCommand;
		}
		// logo bounce animation
		if(bobSpeed >= 0)
		{
			bobOffset += bobDir * bobSpeed;
			bobSpeed += bobDir * bobAccel;
			if(bobSpeed <= 0)
				bobDir = -bobDir;
			if(bobOffset > 0)
			{
				bobDir = -bobDir;
				bobSpeed -= 2 * bobAccel;
			}
		}
		if(accountField.isFocused())
		{
			focusedComponent = accountField.component;
			leftCommand = loginCommand;
		} else
		if(passwordField.isFocused())
		{
			focusedComponent = passwordField.component;
			leftCommand = loginCommand;
		} else
		if(registerMode)
		{
			leftCommand = registerCommand;
			focusedComponent = confirmField.component;
		}
	}

	public final void onKeyPressed(int key)
	{
		// Only the focused field gets the key, the confirm field only in register mode, and the
		// base screen always sees it too.
		if(accountField.isFocused())
			accountField.handleKey(key);
		else
		if(passwordField.isFocused())
			passwordField.handleKey(key);
		else
		if(registerMode && confirmField.isFocused())
			confirmField.handleKey(key);
		super.onKeyPressed(key);
	}

	public final void paint(Graphics g)
	{
		GameDisplay.painter.drawBackground(g);
		GameDisplay.painter.drawAt(g, GameDisplay.centerX, logoY + bobOffset + 7);
		accountField.paint(g);
		passwordField.paint(g);
		if(registerMode)
			confirmField.paint(g);
		g.setClip(0, 0, GameDisplay.width, GameDisplay.height);
		int xOffset;
		// Screens wider than 200 px get long labels 58 px left of the fields and a checkbox
		// shifted 10 px right; narrower screens get short labels 35 px left.
		if(GameDisplay.width > 200)
		{
			GameDisplay.font.drawText(g, "T\u00E0i kho\u1EA3n", accountField.x - 58, accountField.y + 4, 0);
			GameDisplay.font.drawText(g, "M\u1EADt kh\u1EA9u", passwordField.x - 58, passwordField.y + 4, 0);
			if(registerMode)
			{
				GameDisplay.font.drawText(g, "Nh\u1EADp l\u1EA1i", confirmField.x - 58, confirmField.y - 3, 0);
				GameDisplay.font.drawText(g, "m\u1EADt kh\u1EA9u", confirmField.x - 58, confirmField.y + 11, 0);
			}
			xOffset = 10;
		} else
		{
			GameDisplay.font.drawText(g, "TK:", accountField.x - 35, accountField.y + 4, 0);
			GameDisplay.font.drawText(g, "MK:", passwordField.x - 35, passwordField.y + 4, 0);
			if(registerMode)
			{
				GameDisplay.font.drawText(g, "NL", confirmField.x - 35, confirmField.y - 3, 0);
				GameDisplay.font.drawText(g, "MK", confirmField.x - 35, confirmField.y + 11, 0);
			}
			xOffset = 0;
		}
		if(!registerMode)
		{
			// Frame 1 marks row 2 as selected and frame 0 is shown otherwise; frame 2 is drawn on
			// top when remember is on.
			drawCheckbox(g, (accountField.x - 30 + xOffset), GameDisplay.bottomY + 31, selectedField == 2 ? 1 : 0);
			if(rememberLogin)
				drawCheckbox(g, (accountField.x - 30 + xOffset), GameDisplay.bottomY + 31, 2);
			GameDisplay.font.drawText(g, "Nh\u1EDB th\u00F4ng tin.", accountField.x - 15 + xOffset, GameDisplay.bottomY + 30, 0);
		}
		boolean shortScreen = (!registerMode && GameDisplay.height <= 240);
		GameDisplay.font.drawText(g, "S\u1EED d\u1EE5ng t\u00E0i kho\u1EA3n ExampleGames", GameDisplay.centerX, (GameDisplay.bottomY + 60) - (shortScreen ? 15 : 0), 2);
		GameDisplay.font.drawText(g, "\u0111\u1EC3 \u0111\u0103ng nh\u1EADp", GameDisplay.centerX, (GameDisplay.bottomY + 73) - (shortScreen ? 15 : 0), 2);
		super.paint(g);
	}

	private static void drawCheckbox(Graphics g, int x, int y, int frameId)
	{
		checkboxSheet.drawFrameTransformed(frameId, x, y, 0, 0, g);
	}

	public final void saveCredentials()
	{
		// Turning remember off also overwrites the saved account and password with empty strings.
		if(rememberLogin)
		{
			GameUtil.saveByte("avatarcheck", 0);
			GameUtil.saveString("avatarac", accountField.getText());
			GameUtil.saveString("avatarpass", passwordField.getText());
		} else
		{
			GameUtil.saveByte("avatarcheck", 1);
			GameUtil.saveString("avatarac", "");
			GameUtil.saveString("avatarpass", "");
		}
	}

	public final void update()
	{
		if(GameDisplay.pointerPressed)
		{
			int xOffset = 0;
			if(GameDisplay.width > 200)
				xOffset = 10;
			// This 93 by 12 area matches the checkbox drawn in paint once accountField.x has
			// reached fieldX. A first tap selects row 2, and a tap while row 2 is selected in
			// login mode toggles remember.
			if(GameDisplay.isPointerIn(fieldX - 30 + xOffset, GameDisplay.bottomY + 31, 93, 12))
			{
				if(!registerMode && selectedField == 2)
					rememberCommand.action.run();
				else
					selectedField = 2;
			}
			handled = true;
		}
		// Keys 2 and 8 move through rows 0..2 and wrap, so up from 0 gives 2.
		if(GameDisplay.keys[2])
		{
			selectedField--;
			if(selectedField < 0)
				selectedField = 2;
		} else
		if(GameDisplay.keys[8])
		{
			selectedField++;
			if(selectedField > 2)
				selectedField = 0;
		}
		// Focus follows the row: row 2 focuses the confirm field in register mode, and in login
		// mode it leaves no field focused.
		if(GameDisplay.keys[2] || GameDisplay.keys[8])
		{
			GameDisplay.playClick();
			if(selectedField == 1)
			{
				accountField.setFocused(false);
				passwordField.setFocused(true);
				confirmField.setFocused(false);
			} else
			if(selectedField == 0)
			{
				accountField.setFocused(true);
				passwordField.setFocused(false);
				confirmField.setFocused(false);
			} else
			{
				accountField.setFocused(false);
				passwordField.setFocused(false);
				if(registerMode)
					confirmField.setFocused(true);
			}
		}
		super.update();
	}

	public final void updatePositions()
	{
		// Account and confirm start fieldX left of the screen and password fieldX past the right
		// edge; tick slides all three to fieldX.
		accountField.x = -fieldX;
		passwordField.x = GameDisplay.width + fieldX;
		confirmField.x = -fieldX;
	}

	public final void setSupportNumber(String supportNumber)
	{
		this.supportNumber = supportNumber;
		GameUtil.saveString("numSupport", supportNumber);
	}
	public InputField accountField;
	public InputField passwordField;
	public InputField confirmField;
	/**
	 * Row 0 is the account, row 1 the password, and row 2 the remember checkbox, or the confirm
	 * field in register mode.
	 */
	int selectedField;
	private int fieldX;
	private int fieldWidth;
	private int logoY;
	private int logoTargetY;
	boolean rememberLogin = false;
	boolean registerMode = false;
	private Button loginCommand;
	private Button rememberCommand;
	private Button forgotCommand;
	private Button registerCommand;
	public static String lastPassword = null;
	private String supportNumber = "";
	public static GameApp instance;
	public static SpriteSheet checkboxSheet;
	private int bobAccel = 2;
	private int bobSpeed = 0;
	private int bobOffset = -40;
	private int bobDir = 1;
}
