/*
 * Drives one vending machine's Swing screens and the purchase flow behind them. A static registry
 * holds up to five controllers keyed by machine id. setDVMId and then initialize must run before
 * any screen is shown, because initialize reads this machine's location by that id and then opens
 * the main menu. Each screen builds a fresh panel on the shared frame, and each navigation button
 * hides that panel and builds the next one, so moving between screens is a chain of listener
 * calls. The screens share currentItem and purchase: item selection sets them, payment or code
 * redemption uses them, and itemOut or showCancel clears them.
 */
package ku.ooad.b1.vendingmachine;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class Controller extends JFrame {
	/**
	 * Registry of controllers indexed by machine id, created on first use with five null slots.
	 */
	private static ArrayList<Controller> controller = null;
	/**
	 * Stays -1 until setDVMId runs; initialize and every stock lookup index by it.
	 */
	private int myId = -1;
	/**
	 * Indexed by item id, with null for items this list has never held; updateStockInfo fills a
	 * null slot with a new Item built from the selected index.
	 */
	private List<Item> Items;
	private List<DVM> dvms;
	private Item currentItem;
	private Purchase purchase;
	/**
	 * The last value passed to selectMode; only that method writes it.
	 */
	private int mode = 0;
	/**
	 * Each screen replaces these with new buttons and attaches its listeners to them, so they
	 * always refer to the most recently built screen's buttons.
	 */
	private JButton ok, cancel;

	public static Controller getInstance(int id) {

		// Any id outside 0 to 4 throws from the list's get, because the list has exactly five
		// slots.
		if (controller == null) {
			controller = new ArrayList<Controller>();
			for (int i = 0; i < 5; i++) {
				controller.add(null);
			}
		}

		if (controller.get(id) == null) {
			controller.set(id, new Controller());
		}
		return controller.get(id);
	}

	public int setDVMId(int id) {
		this.myId = id;
		return this.myId;
	}

	public int getDVMId() {
		return myId;
	}

	/**
	 * setDVMId must be called first: with myId still -1, dvms.get(myId) throws.
	 */
	public void initialize(List<DVM> dvms, List<Item> items) {
		this.dvms = dvms;
		this.Items = items;

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// The menu is shown in a separate new frame, not in this JFrame subclass; all later
		// screens receive that frame as UI.
		JFrame frame = new JFrame();
		frame.setTitle("DVM " + dvms.get(myId).getLocation() + "(id: " + myId + ")");
		frame.setSize(370, 450);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		selectMode(frame, null, 0);
	}

	/**
	 * Hides the caller's panel if one is given, then builds screen m: 0 menu, 1 item list, 2 code
	 * entry, 3 stock management. For any other value only mode changes and no screen is shown.
	 */
	public void selectMode(JFrame frame, JPanel panel, Integer m) {
		this.mode = m;
		if (panel != null) {
			panel.setVisible(false);
			System.out.println(m + " 클릭");
		}
		if (m == 0) {
			this.showMode(frame);
		} else if (m == 1) {
			this.showItems(frame);
		} else if (m == 2) {
			this.readVerificationCode(frame);
		} else if (m == 3) {
			this.updateStockInfo(frame);
		}
	}

	public void print(String message) {
		JOptionPane.showMessageDialog(null, message, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	public void printe(String message) {
		JOptionPane.showMessageDialog(null, message, "Message", JOptionPane.ERROR_MESSAGE);
	}

	// 재고 관리 화면
	public void updateStockInfo(JFrame UI) {

		JPanel manageStock = new JPanel();

		manageStock.setLayout(new GridLayout(3, 1));
		JPanel ManageStock1 = new JPanel();
		JPanel ManageStock2 = new JPanel();
		JPanel ManageStock3 = new JPanel();
		JPanel ManageStock4 = new JPanel(new GridLayout(1, 0));

		JLabel itemLabel = new JLabel();
		// Combo indices match item ids, so the selected index is used directly as an index into
		// Items.
		JComboBox<String> JItemList = new JComboBox<String>(Item.names);
		itemLabel.setText("음료 : ");
		JLabel countLabel = new JLabel();
		JTextField countItem = new JTextField(6);
		countLabel.setText("수량 : ");
		countItem.setText(Integer.toString(1));
		JButton add = new JButton("+");
		JButton sub = new JButton("-");
		this.cancel = new JButton("취소");
		this.ok = new JButton("확인");

		ManageStock1.add(itemLabel);
		ManageStock1.add(JItemList);
		ManageStock2.add(countLabel);
		ManageStock2.add(countItem);
		ManageStock2.add(ManageStock4);
		ManageStock3.add(cancel);
		ManageStock3.add(ok);
		ManageStock4.add(add);
		ManageStock4.add(sub);
		manageStock.add(ManageStock1);
		manageStock.add(ManageStock2);
		manageStock.add(ManageStock3);
		UI.add(manageStock);

		manageStock.setVisible(true);
		// 취소 버튼
		this.cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manageStock.setVisible(false);
				showCancel(UI);
			}
		});
		// 증가버튼
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The + and - buttons reparse the field's current text, so a value typed by hand
				// is the starting point for the next step.
				int count = Integer.parseInt(countItem.getText());
				count++;
				countItem.setText(Integer.toString(count));
			}
		});
		sub.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int count = Integer.parseInt(countItem.getText());
				count--;
				countItem.setText(Integer.toString(count));
			}
		});
		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel = JItemList.getSelectedIndex();
				Item item = Items.get(sel);
				if (item == null) {
					item = new Item(sel, 0, 0, myId);
					Items.set(sel, item);
				}
				// Parsed as BigInteger so that very long input can be range-checked without int
				// overflow; accepted values run from -100 to 100 inclusive, because the check is
				// count < 101 and count >= -100.
				BigInteger count = new BigInteger(countItem.getText());
				BigInteger countMax = new BigInteger("101");
				BigInteger countMin = new BigInteger("-100");
				if (count.compareTo(countMax) == -1 && count.compareTo(countMin) != -1) {
					int icount = count.intValue();
					// Null means this machine has no count recorded for the item, which counts as
					// 0; a result below zero is rejected without changing anything.
					Integer c = item.getCount(myId);
					if (c == null) {
						c = 0;
					}
					if (c + icount < 0) {
						// 0개보다 작아진다?
						printe("잘못된 값입니다.");
					} else {
						item.setCount(myId, c + icount);
						System.out.println("선택: " + item.getName() + " | 값 : " + Items.get(JItemList.getSelectedIndex()));
						// 판매하는 음료는 최대 7종류
						int varietyOfGoods = 0;
						// Counts the item kinds that currently have a positive count at this
						// machine, including the change just applied.
						for (int i = 0; i < Items.size(); i++) {
							Integer innerC = null;
							if (Items.get(i) != null) {
								if (Items.get(i).getCount(myId) != null) {
									innerC = Items.get(i).getCount(myId);
								} else {
									innerC = 0;
								}

							} else {
								innerC = 0;
							}

							if (innerC != null && innerC > 0) {
								varietyOfGoods++;
							}
						}
						// Example: seven kinds are stocked and a new kind is added, giving eight;
						// that item's count is set back to 0 and the screen stays open.
						if (varietyOfGoods > 7) {
							item.setCount(myId, 0);
							JOptionPane.showMessageDialog(null, "7종류의 음료만 판매할 수 있습니다.", "Message",
									JOptionPane.ERROR_MESSAGE);
						} else {
							manageStock.setVisible(false);
							showMode(UI);
						}
					}
				} else {
					printe("한번에 등록할 수 있는 최대 수량은 +-100개입니다.");
				}
			}
		});
	}

	public void showMode(JFrame UI) {
		JPanel ShowMode = new JPanel();
		ShowMode.setLayout(new FlowLayout());
		JButton realTimePurchase = new JButton("현장 구매");
		JButton inputVerificationCode = new JButton("선결제코드 입력");
		JButton ManageStockInfo = new JButton("재고 관리");

		ShowMode.add(realTimePurchase);
		ShowMode.add(inputVerificationCode);
		ShowMode.add(ManageStockInfo);
		UI.add(ShowMode);
		// On the first call this makes the frame from initialize visible; later calls add the menu
		// panel again to the same frame.
		UI.setVisible(true);

		realTimePurchase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// 선택한장비(Controller), 동작, 새로운 창 생성
				Controller.getInstance(myId).selectMode(UI, ShowMode, 1);

			}
		});

		inputVerificationCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Controller.getInstance(myId).selectMode(UI, ShowMode, 2);

			}
		});

		ManageStockInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Controller.getInstance(myId).selectMode(UI, ShowMode, 3);

			}
		});
	}

	/**
	 * id holds machine indices separated by "^", as built in showAdvancePurchase and insertCard,
	 * or is null when no machine has stock.
	 */
	public void showLocation(JFrame UI, String id) {
		// String id: 다른 곳에서 해당 음료를 가지고 있는 곳의 dvm id
		JPanel showLocation = new JPanel();
		// These set the title, size and close behaviour of this controller's own frame, not of UI,
		// which shows the panel.
		setTitle("showLocation");
		setSize(370, 450);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		showLocation.setLayout(new GridLayout(0, 1));
		JPanel location1 = new JPanel(new FlowLayout());
		JPanel location2 = new JPanel(new FlowLayout());
		JPanel location3 = new JPanel(new FlowLayout());
		JLabel location4 = new JLabel("자판기 위치");
		JLabel location5 = new JLabel();

		String str = null;
		String[] m = null;
		if (id != null) {
			if (str == null) {
				str = "";
			}
			// A trailing separator adds no element, because split drops trailing empty strings.
			// Example: "1^3^" gives ["1","3"], and the label reads the two locations joined by a
			// comma.
			m = id.split("\\^");
		}
		if (m != null) {
			for (int i = 0; i < m.length; i++) {
				Integer j = Integer.parseInt(m[i]);
				str += dvms.get(j).getLocation();
				if (i < m.length - 1) {
					str += ",";
				}
			}
		} else {
			// When id is null the label shows the "none" text.
			str = "없음";
		}
		location5.setText(str);
		this.ok = new JButton("확인");

		location1.add(location4);
		location2.add(location5);
		location3.add(ok);

		showLocation.add(location1);
		showLocation.add(location2);
		showLocation.add(location3);

		UI.add(showLocation);
		showLocation.setVisible(true);

		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLocation.setVisible(false);
				// Returns to the menu through showCancel, which also clears the selected item and
				// the purchase.
				showCancel(UI);
				// 처음화면으로 돌아간다.
			}
		});

	}

	/**
	 * id is passed on to showLocation when the user confirms.
	 */
	public void showVerificationCode(JFrame UI, int vcode, String id) {
		JPanel showVcode = new JPanel();
		showVcode.setLayout(new GridLayout(0, 1));

		JPanel VCode = new JPanel(new FlowLayout());
		JPanel nothing = new JPanel(new FlowLayout());
		JPanel OK = new JPanel(new FlowLayout());

		JLabel jlabel1 = new JLabel("인증코드");
		// The code is shown in an editable text field.
		JTextField vcode1 = new JTextField(Integer.toString(vcode));
		this.ok = new JButton("확인");
		VCode.add(jlabel1);
		VCode.add(vcode1);
		OK.add(ok);

		showVcode.add(VCode);
		showVcode.add(nothing);
		showVcode.add(OK);

		UI.add(showVcode);

		showVcode.setVisible(true);

		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showVcode.setVisible(false);
				showLocation(UI, id);
			}
		});

	}

	/**
	 * Requires currentItem to be set, as showItems does before calling this.
	 */
	public void showAdvancePurchase(JFrame UI) {
		JPanel AdvancePurchase = new JPanel(new GridLayout(3, 1));
		JPanel advancePurchase1 = new JPanel(new GridLayout(0, 1));
		JPanel advancePurchase2 = new JPanel(new FlowLayout());
		JLabel item = new JLabel("음료 :");
		JLabel item1 = new JLabel(currentItem.getName());
		advancePurchase2.add(item);
		advancePurchase2.add(item1);

		JPanel advancePurchase3 = new JPanel(new FlowLayout());
		JLabel itemprice = new JLabel("가격 :");
		JLabel itemprice1 = new JLabel(currentItem.getPrice().toString() + " 원");
		advancePurchase3.add(itemprice);
		advancePurchase3.add(itemprice1);

		advancePurchase1.add(advancePurchase2);
		advancePurchase1.add(advancePurchase3);

		JPanel itemBuyPanel = new JPanel(new FlowLayout());
		JButton itemBuy = new JButton("선구매");
		itemBuyPanel.add(itemBuy);

		JPanel cancelLocationPanel = new JPanel();
		this.cancel = new JButton("취소");
		JButton ShowLocation = new JButton("위치보기");
		cancelLocationPanel.add(cancel);
		cancelLocationPanel.add(ShowLocation);

		AdvancePurchase.add(advancePurchase1);
		AdvancePurchase.add(itemBuyPanel);
		AdvancePurchase.add(cancelLocationPanel);
		UI.add(AdvancePurchase);
		AdvancePurchase.setVisible(true);

		itemBuy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AdvancePurchase.setVisible(false);
				insertCard(UI);
			}

		});
		ShowLocation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AdvancePurchase.setVisible(false);
				// Lists machines 0 to 4 whose reported count is above zero as "i^" tokens; str
				// stays null when there are none, and showLocation then shows its "none" text.
				HashMap<Integer, Integer> c = currentItem.checkStockCount(myId);
				String str = null;
				for (int i = 0; i < 5; i++) {
					if (c.get(i) != null) {
						if (c.get(i) > 0) {
							if (str == null) {
								str = "";
							}
							str += i + "^";
						}
					}
				}
				showLocation(UI, str);
			}

		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AdvancePurchase.setVisible(false);
				// Unlike showCancel, this returns to the menu without clearing currentItem or
				// purchase.
				showMode(UI);
			}

		});
	}

	public void showItems(JFrame UI) {

		JPanel ShowItems = new JPanel();
		ShowItems.setLayout(new GridLayout());
		JPanel item_layout = new JPanel();// FlowLayout
		item_layout.setSize(370, 450);
		item_layout.setLayout(new FlowLayout());

		// Twenty item buttons plus a cancel button in the last slot; Item.names must have at least
		// 20 entries.
		JButton items[] = new JButton[21]; // 21가지
		// 음료를 선택할 수 있는 버튼 추가
		for (int i = 0; i <= 20; i++) {

			if (i == 20) {
				items[i] = new JButton();
				items[i].setText("취소");
			} else {
				items[i] = new JButton();

				// The label starts with the 1-based item number followed by ":", which the click
				// handler parses back into an index.
				items[i].setText(Integer.toString(i + 1) + ":" + Item.names[i]);
			}
			item_layout.add(items[i]);

		}
		ShowItems.add(item_layout);// FlowLayout
		UI.add(ShowItems);

		ShowItems.setVisible(true);

		for (int i = 0; i <= 20; i++) {
			items[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String str = e.getActionCommand();
					int index = 0;
					int status = -1;
					if (str.equals("취소")) {
						ShowItems.setVisible(false);
						showCancel(UI);
					} else {
						// Example: the label "3:..." gives index 2. A null slot in Items leaves
						// status at -1, so the item is reported as sold out.
						index = Integer.parseInt(str.split(":")[0]) - 1;
						currentItem = Items.get(index);
						// status 0 means the item can be sold here, 1 means this machine has none
						// but some entry in checkStockCount is nonzero, and -1 means sold out
						// everywhere.
						if (currentItem != null && (currentItem.getCount(myId) != null)
								&& (currentItem.getCount(myId) > 0)) {
							status = 0; // 현장판매 가능
						} else if (currentItem != null) {
							HashMap<Integer, Integer> tmp = currentItem.checkStockCount(myId);
							for (Integer key : tmp.keySet()) {
								if (tmp.get(key) != 0) {
									status = 1;
									break;
								}
							}
						}
						if (status == 0) {
							// 품절이 아닐때!
							ShowItems.setVisible(false);
							// The flag given to Purchase marks whether this is a prepaid purchase;
							// insertCard branches on it through IsAdvanced.
							purchase = new Purchase(false, currentItem);
							insertCard(UI);
						} else if (status == 1) {
							// 현재는 품절이지만 다른 기기에서 구매할 수 있음
							// 선결제를 유도하자.
							ShowItems.setVisible(false);
							purchase = new Purchase(true, currentItem);
							showAdvancePurchase(UI);
						} else {
							ShowItems.setVisible(false);
							printe("품절입니다.");
							showCancel(UI);
						}
					}
				}
			});
		}
	}

	public void insertCard(JFrame UI) {

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy년 MM월dd일 HH시mm분ss초");
		Date time = new Date();
		String time1 = format1.format(time);
		// Falls back to the menu when no item is selected. Otherwise purchase must already have
		// been set by showItems, because the pay button calls it.
		if (currentItem == null) {
			selectMode(UI, null, 0);
			System.out.println("음료가 선택되지 않았습니다.");
		} else {
			int pay = currentItem.getPrice();

			JPanel InputPayMethod = new JPanel();
			InputPayMethod.setLayout(new GridLayout(4, 0));

			JPanel layoutItem1 = new JPanel(new FlowLayout());
			JPanel layoutItem2 = new JPanel(new FlowLayout());
			JLabel t = new JLabel();
			JLabel p = new JLabel();
			JLabel pay1 = new JLabel();
			JLabel time2 = new JLabel();
			this.cancel = new JButton("취소");
			JButton layoutC1 = new JButton("결제 테스트(1% 실패)");
			JButton layoutC2 = new JButton("실패 테스트");

			t.setText("카드를 삽입해주세요.");
			p.setText("결제금액 :");
			pay1.setText(Integer.toString(pay) + " 원");
			time2.setText(time1);

			layoutItem2.add(p);
			layoutItem2.add(pay1);
			layoutItem1.add(cancel);
			layoutItem1.add(layoutC1);
			layoutItem1.add(layoutC2);

			InputPayMethod.add(t);
			InputPayMethod.add(layoutItem2);
			InputPayMethod.add(time2);
			InputPayMethod.add(layoutItem1);

			t.setHorizontalAlignment(SwingConstants.CENTER);
			p.setHorizontalAlignment(SwingConstants.CENTER);
			time2.setHorizontalAlignment(SwingConstants.CENTER);

			UI.add(InputPayMethod);
			InputPayMethod.setVisible(true);

			layoutC1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// On failure the payment panel stays visible, so the user can try again or
					// cancel.
					if (purchase.getPaymentResult()) {
						InputPayMethod.setVisible(false);

						if (purchase.IsAdvanced()) {
							System.out.println("선결제: " + currentItem.getName() + ", " + currentItem.getPrice() + "원");
							// 선결제의 경우 해당 인증번호 생성해야 한다.

							HashMap<Integer, Integer> tmp = currentItem.checkStockCount(myId);
							String str = null;
							for (int i = 0; i < 5; i++) {
								if (tmp.get(i) != null) {
									if (tmp.get(i) > 0) {
										if (str == null) {
											str = "";
										}
										str += i + "^";
									}
								}
							}

							System.out.println("dvms: " + str);
							// The code comes from this machine's VerificationCode instance;
							// message kind 3 carries "itemId^code", with this machine as both
							// sender and receiver.
							int vcode = VerificationCode.getInstance(myId).createCode();

							Message m = new Message();
							m.sendMessage(3, currentItem.getId() + "^" + vcode, myId, myId);
							showVerificationCode(UI, vcode, str);

						} else {
							// Items is looked up by the item's id, which relies on an item's slot
							// index matching its id. Only a sale at this machine lowers its own
							// count.
							int k = currentItem.getId();
							Item tmp = Items.get(k);
							tmp.setCount(myId, tmp.getCount(myId) - 1);
							itemOut();
							showMode(UI);
						}
					} else {
						printe("결제 실패 - 잔액 부족. 다른 카드를 넣어주세요.");
					}
				}
			});

			layoutC2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Always reports a failed payment and leaves the screen unchanged.
					printe("결제 실패 - 잔액 부족. 다른 카드를 넣어주세요.");
				}
			});

			this.cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					InputPayMethod.setVisible(false);
					showCancel(UI);
				}
			});
		}
	}

	public void readVerificationCode(JFrame UI) {

		// 패널을 새로 만들자.
		JPanel readVerificationCode = new JPanel();
		JPanel layoutDVC1 = new JPanel(new FlowLayout());
		JPanel layoutDVC2 = new JPanel(new FlowLayout());
		// The keypad is built in the order 1 to 9 and then 0, so 0 sits in the last row of the 4x3
		// grid.
		JPanel layoutDVC3 = new JPanel(new GridLayout(4, 3));

		final JTextField staticText = new JTextField(12);
		this.cancel = new JButton("취소");
		this.ok = new JButton("확인");
		JButton[] num = new JButton[10];

		staticText.setText("인증번호를 입력하세요.");
		layoutDVC1.add(staticText);

		layoutDVC2.add(cancel);
		layoutDVC2.add(ok);

		for (int i = 1; i <= 10; i++) {
			int index = i;
			if (i == 10) {
				index = 0;
			}
			// Each digit button's label is also its action command, and that command is appended
			// to the input.
			num[index] = new JButton(Integer.toString(index));

			layoutDVC3.add(num[index]);

			// vc_0,1,... 버튼중에 하나 클릭되었을 때 수행할 일
			// 입력창에 누른 숫자를 최대 6자리까지 이어 붙인다.
			num[index].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					String str = "인증번호를 입력하세요.";
					String str1 = e.getActionCommand();

					// The first digit replaces the placeholder text, and later digits are appended
					// only while the input is shorter than 6 characters. Example: after "12345",
					// pressing 6 gives "123456", and pressing 7 next does nothing.
					if (staticText.getText().equals(str)) {
						staticText.setText(str1);
					} else if (!staticText.getText().equals(str) && staticText.getText().length() < 6) {
						String str2 = staticText.getText();
						str2 += str1;
						staticText.setText(str2);
					}
				}
			});
		}
		readVerificationCode.add(layoutDVC1);
		readVerificationCode.add(layoutDVC3);
		readVerificationCode.add(layoutDVC2);
		UI.add(readVerificationCode);
		readVerificationCode.setVisible(true);
		// 입력창 텍스트 가운데 정렬
		staticText.setHorizontalAlignment(SwingConstants.CENTER);

		this.cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readVerificationCode.setVisible(false);
				showCancel(UI);
			}
		});

		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!staticText.getText().contentEquals("인증번호를 입력하세요.")) {
					int codeItem = 0;
					try {
						int c = Integer.parseInt(staticText.getText());
						// checkCode returns the item index for a known code and -1 otherwise; the
						// code is reset only after a successful check.
						codeItem = VerificationCode.getInstance(myId).checkCode(c);
						if (codeItem > -1) {
							readVerificationCode.setVisible(false);
							System.out.println("codeItem: " + codeItem);
							// Stock counts are not changed here; itemOut only reports the item and
							// clears state.
							currentItem = Items.get(codeItem);
							// check 해주었으니 초기화
							VerificationCode.getInstance(myId).resetCode(c, true);

							itemOut();
							showMode(UI);
						} else {
							printe("잘못된 코드입니다.");
						}

					} catch (NumberFormatException ex) {
						printe("숫자만 입력 가능합니다.");
					}
				} else {
					printe("코드를 입력해주세요.");
				}
			}
		});
	}

	/**
	 * currentItem must be non-null here, because its name is read before it is cleared.
	 */
	public void itemOut() {
		print(currentItem.getName() + "가 나왔습니다.");
		currentItem = null;
		purchase = null;
	}

	public void showCancel(JFrame UI) {
		// The menu is built before the state is cleared; neither step depends on the other.
		showMode(UI);
		currentItem = null;
		purchase = null;
	}

	/**
	 * Delegates to a new Message instance each time; nothing is kept in this controller.
	 */
	public Map<Integer, String> readMessage(Integer messageKind, String message, Integer toId, Integer fromId) {
		Message c = new Message();

		return c.readMessage(messageKind, message, toId, fromId);
	}

	// 음료 수량이 0개여도 일단 넘긴다.
	public List<Item> getItems(int myId) {
		List<Item> items = new ArrayList<Item>();

		for (int i = 0; i < 20; i++) {
			items.add(null);
		}
		for (int i = 0; i < 20; i++) {
			Item item = Items.get(i);
			if (item != null) {
				if (item.getCount(myId) != null && item.getCount(myId) >= 0) {
					items.set(i, item);
				}
			}
		}
		return items;
	}

	/**
	 * Returns the same list that was passed to initialize.
	 */
	public List<DVM> getDVMs() {
		return this.dvms;
	}

}
