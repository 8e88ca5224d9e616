/*
 * Runs the whole program end to end. start() calls Launcher.main once and keeps what it prints,
 * and the tests then drive each machine's window through click(). click() presses a showing button
 * on the Swing event thread, closes any message dialog the button opens and returns that dialog's
 * text. All tests share the five machines, Launcher.items and the code stores, so each one first
 * sets the stock of the drinks it uses through stock() or sevenDrinksOnMachine4(). Every test that
 * clicks ends by checking that the three-button menu is back.
 */
package ku.ooad.b1.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ku.ooad.b1.vendingmachine.Item;
import ku.ooad.b1.vendingmachine.Message;
import ku.ooad.b1.vendingmachine.VerificationCode;

/**
 * Starts the program once, as its main does, and clicks through the five windows as a user does.
 * Each test sets the stock of the drinks it uses, so the random start does not matter.
 */
class JobsTest
{
	static final List<String> MENU = List.of("현장 구매", "선결제코드 입력", "재고 관리");
	static final String FAILED = "결제 실패 - 잔액 부족. 다른 카드를 넣어주세요.";
	static String started;
	
	@BeforeAll
	static void start()
	{
		// The output of main is kept so the first test can parse the stock lines it printed.
		started = printed(() -> Launcher.main(new String[0]));
	}
	
	@Test
	void startStocksSevenDrinksPerMachineAndOpensFiveMenus()
	{
		// Each match is one stock line: group 1 is the machine from 0 to 4 and group 2 is the
		// drink. A count of 0 does not match the pattern. An add that returns false means one
		// drink was set twice on one machine.
		Matcher line = Pattern.compile("([0-4])에 (.+) 음료를 [1-9]만큼 설정").matcher(started);
		List<Set<String>> drinks = new ArrayList<Set<String>>();
		for(int i = 0; i < 5; i++)
		{
			drinks.add(new HashSet<String>());
		}
		while(line.find())
		{
			assertTrue(drinks.get(Integer.parseInt(line.group(1))).add(line.group(2)));
		}
		for(int i = 0; i < 5; i++)
		{
			assertEquals(7, drinks.get(i).size());
			assertEquals("DVM " + Launcher.locations[i] + "(id: " + i + ")", window(i).getTitle());
			assertEquals(MENU, buttons(i));
		}
	}
	
	@Test
	void onSitePurchaseTakesOneFromThisMachine() throws Exception
	{
		// Machine 0 holds 2 and machine 1 holds 5, so a sale on machine 0 leaves it 1 and machine
		// 1 still 5.
		Item item = stock(1, 2, 5, null, null, null);
		click(0, "현장 구매");
		click(0, "2:사이다");
		assertTrue(labels(0).contains("900 원"));
		assertEquals("사이다가 나왔습니다.", pay(0));
		assertEquals(1, item.getCount(0));
		assertEquals(5, item.getCount(1));
		assertEquals(MENU, buttons(0));
		
		click(0, "현장 구매");
		click(0, "2:사이다");
		// A failed payment, followed by cancel, must leave machine 0 at 1.
		assertEquals(FAILED, click(0, "실패 테스트"));
		click(0, "취소");
		assertEquals(1, item.getCount(0));
		assertEquals(MENU, buttons(0));
	}
	
	@Test
	void soldOutWhenNoMachineHasTheDrink() throws Exception
	{
		// Buttons show the list index plus one, so "20:" is index 19. A null entry means no
		// machine carries the drink.
		Launcher.items.set(19, null);
		click(1, "현장 구매");
		assertEquals("품절입니다.", click(1, "20:맥콜"));
		assertEquals(MENU, buttons(1));
		
		// Carrying the drink with zero stock everywhere is also sold out.
		stock(19, 0, 0, null, 0, null);
		click(1, "현장 구매");
		assertEquals("품절입니다.", click(1, "20:맥콜"));
		assertEquals(MENU, buttons(1));
	}
	
	@Test
	void advancePurchaseGivesACodeHeldWhereTheDrinkIsInStock() throws Exception
	{
		// Machine 0 does not carry the drink, so buying it leads to an advance purchase. Machines
		// 1 and 3 have stock and machine 2 carries zero.
		Item item = stock(0, null, 3, 0, 2, null);
		click(0, "현장 구매");
		click(0, "1:콜라");
		assertTrue(labels(0).containsAll(List.of("콜라", "900 원")));
		click(0, "선구매");
		assertNull(pay(0));
		int code = Integer.parseInt(shown(window(0), JTextField.class).get(0).getText());
		click(0, "확인");
		assertTrue(labels(0).contains("새천년관1층,법학관1층"));
		click(0, "확인");
		assertEquals(MENU, buttons(0));
		
		// Only the machines with stock hold the code, and each gives up one unit for it: machine 1
		// goes from 3 to 2 and machine 3 from 2 to 1.
		assertEquals(0, VerificationCode.getInstance(1).checkCode(code));
		assertEquals(0, VerificationCode.getInstance(3).checkCode(code));
		assertEquals(-1, VerificationCode.getInstance(2).checkCode(code));
		assertEquals(2, item.getCount(1));
		assertEquals(1, item.getCount(3));
	}
	
	@Test
	void locationListsTheMachinesWithStockOrNone() throws Exception
	{
		// Machines 2 and 4 have stock. Machine 1 carries zero, so it is left out of the list.
		stock(5, null, 0, 4, null, 1);
		click(0, "현장 구매");
		click(0, "6:마운틴 듀");
		click(0, "위치보기");
		assertTrue(labels(0).contains("학생회관1층,도서관1층"));
		click(0, "확인");
		
		click(0, "현장 구매");
		click(0, "6:마운틴 듀");
		// The stock is emptied after the drink is chosen, so the list must be worked out when the
		// location button is clicked.
		stock(5, null, 0, 0, null, 0);
		click(0, "위치보기");
		assertTrue(labels(0).contains("없음"));
		click(0, "확인");
		assertEquals(MENU, buttons(0));
	}
	
	@Test
	void redeemedCodeGivesTheDrinkAndFreesTheOtherHeldUnits() throws Exception
	{
		Item item = stock(9, null, null, 2, 1, null);
		// A kind-3 message from machine 0 registers code 123456 for drink 9 on machines 1 to 4,
		// with no stock taken.
		new Message().sendMessage(3, "9^123456", 0, 0);
		click(2, "선결제코드 입력");
		assertEquals("코드를 입력해주세요.", click(2, "확인"));
		// Seven digits are typed but the field keeps only six, as the next assertion shows.
		for(String digit : "1234567".split(""))
		{
			click(2, digit);
		}
		assertEquals("123456", shown(window(2), JTextField.class).get(0).getText());
		assertEquals("게토레이가 나왔습니다.", click(2, "확인"));
		assertEquals(MENU, buttons(2));
		assertEquals(1, item.getCount(2));
		assertEquals(1, item.getCount(3));
		// Redeeming on machine 2 takes one of its units and drops the code on machine 3.
		assertEquals(-1, VerificationCode.getInstance(3).checkCode(123456));
		
		click(2, "선결제코드 입력");
		for(String digit : "123456".split(""))
		{
			click(2, digit);
		}
		// A code that has been redeemed is refused the second time.
		assertEquals("잘못된 코드입니다.", click(2, "확인"));
		click(2, "취소");
		assertEquals(MENU, buttons(2));
	}
	
	@Test
	void stockManagementAddsToThisMachine() throws Exception
	{
		Item item = sevenDrinksOnMachine4();
		click(4, "재고 관리");
		select(4, 2);
		click(4, "+");
		click(4, "+");
		click(4, "-");
		assertNull(click(4, "확인"));
		assertEquals(3, item.getCount(4));
		assertEquals(MENU, buttons(4));
	}
	
	@Test
	void stockManagementRefusesOutOfRangeNegativeAndAnEighthKind() throws Exception
	{
		// 101 and -101 fall outside the ±100 limit. -2 would take the count of 1 below zero, so
		// the count stays 1.
		Item item = sevenDrinksOnMachine4();
		click(4, "재고 관리");
		select(4, 2);
		for(String amount : List.of("101", "-101"))
		{
			shown(window(4), JTextField.class).get(0).setText(amount);
			assertEquals("한번에 등록할 수 있는 최대 수량은 +-100개입니다.", click(4, "확인"));
		}
		shown(window(4), JTextField.class).get(0).setText("-2");
		assertEquals("잘못된 값입니다.", click(4, "확인"));
		assertEquals(1, item.getCount(4));
		
		// Machine 4 already carries seven kinds, so stocking drink 7 there is refused.
		select(4, 7);
		shown(window(4), JTextField.class).get(0).setText("1");
		assertEquals("7종류의 음료만 판매할 수 있습니다.", click(4, "확인"));
		assertEquals(0, Launcher.items.get(7).getCount(4));
		click(4, "취소");
		assertEquals(MENU, buttons(4));
	}
	
	@Test
	void printCountSumsAllFiveMachines()
	{
		// 2 + 0 + 5 + 1 = 8. Machines set to null add nothing.
		Item item = stock(13, 2, null, 0, 5, 1);
		assertEquals("T.O.P의 총 수량: 8", printed(item::printCount).trim());
	}
	
	@Test
	void stockMessageAnswersFromTheMachinesThatCarryTheDrink()
	{
		Item item = stock(12, 2, null, 0, 5, null);
		// Machine 2 appears with 0 because it carries the drink. Machines 1 and 4, set to null,
		// are absent.
		assertEquals(Map.of(0, 2), item.checkStockCount(0));
		assertEquals(Map.of(0, 2, 2, 0, 3, 5), item.checkStockCount(1));
		
		stock(12, 4, null, null, 3, null);
		// 4 + 3 = 7. The other machines are null.
		assertEquals("레쓰비의 총 수량: 7", printed(item::printCount).trim());
		stock(12, null, null, null, null, null);
		assertEquals("레쓰비의 총 수량: 0", printed(item::printCount).trim());
	}
	
	/**
	 * Sets a drink's count on machines 0 to 4; null means the machine does not carry it.
	 */
	static Item stock(int itemId, Integer... counts)
	{
		// counts must hold five entries, one per machine. A missing drink is created before its
		// counts are set.
		if(Launcher.items.get(itemId) == null)
		{
			Launcher.items.set(itemId, new Item(itemId, 0, 0, 0));
		}
		Item item = Launcher.items.get(itemId);
		for(int i = 0; i < 5; i++)
		{
			item.setCount(i, counts[i]);
		}
		return item;
	}
	
	/**
	 * Leaves machine 4 with one each of drinks 0 to 6 and returns drink 2.
	 */
	static Item sevenDrinksOnMachine4()
	{
		// Machine 4 is dropped from every drink of the 20, so afterwards it carries exactly drinks
		// 0 to 6.
		for(int i = 0; i < 20; i++)
		{
			if(Launcher.items.get(i) != null)
			{
				Launcher.items.get(i).setCount(4, null);
			}
		}
		for(int i = 0; i < 7; i++)
		{
			if(Launcher.items.get(i) == null)
			{
				Launcher.items.set(i, new Item(i, 1, 0, 4));
			}
			Launcher.items.get(i).setCount(4, 1);
		}
		return Launcher.items.get(2);
	}
	
	static String printed(Runnable action)
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Printing is captured as UTF-8 with autoflush, so the Korean text compares exactly.
		// stdout is restored even if the action throws.
		System.setOut(new PrintStream(out, true, UTF_8));
		try
		{
			action.run();
		}
		finally
		{
			System.setOut(stdout);
		}
		return out.toString(UTF_8);
	}
	
	static JFrame window(int id)
	{
		for(Frame frame : Frame.getFrames())
		{
			// Only a showing frame whose title ends with the machine's id counts. With no such
			// frame the test fails.
			if(frame.isShowing() && frame.getTitle().endsWith("(id: " + id + ")"))
			{
				return (JFrame)frame;
			}
		}
		throw new AssertionError("no window for machine " + id);
	}
	
	static <T extends Component> List<T> shown(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// The search is depth-first in component order and only goes into showing containers. So
		// buttons() lists buttons in layout order, which the MENU comparisons rely on.
		for(Component c : container.getComponents())
		{
			if(c.isShowing() && type.isInstance(c))
			{
				found.add(type.cast(c));
			}
			if(c.isShowing() && c instanceof Container)
			{
				found.addAll(shown((Container)c, type));
			}
		}
		return found;
	}
	
	static List<String> buttons(int id)
	{
		return shown(window(id), AbstractButton.class).stream().map(AbstractButton::getText).toList();
	}
	
	static List<String> labels(int id)
	{
		return shown(window(id), JLabel.class).stream().map(JLabel::getText).toList();
	}
	
	static void select(int id, int itemId) throws Exception
	{
		JComboBox<?> box = shown(window(id), JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> box.setSelectedIndex(itemId));
	}
	
	/**
	 * Clicks a showing button on the event thread and closes the message dialog it opens.
	 * Returns the dialog's text, or null when none opened.
	 */
	static String click(int id, String text) throws Exception
	{
		AbstractButton button = shown(window(id), AbstractButton.class).stream()
			.filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
		// invokeLater is used because a modal dialog blocks inside doClick. The empty
		// invokeAndWait returns once the click has finished or its dialog is pumping events.
		SwingUtilities.invokeLater(button::doClick);
		SwingUtilities.invokeAndWait(() -> {});
		for(Window w : Window.getWindows())
		{
			if(w instanceof JDialog && w.isShowing())
			{
				// The first showing JOptionPane holds the text. Disposing it and flushing the
				// queue lets the click's handler finish before the next step.
				Object message = shown(w, JOptionPane.class).get(0).getMessage();
				SwingUtilities.invokeAndWait(w::dispose);
				SwingUtilities.invokeAndWait(() -> {});
				return (String)message;
			}
		}
		return null;
	}
	
	/**
	 * Pays on the card screen, up to ten times while the 1% random failure hits.
	 */
	static String pay(int id) throws Exception
	{
		// Starting at FAILED makes the loop run at least once. It returns null when paying opens
		// no dialog, as in an advance purchase.
		String message = FAILED;
		for(int i = 0; i < 10 && FAILED.equals(message); i++)
		{
			message = click(id, "결제 테스트(1% 실패)");
		}
		return message;
	}
}
