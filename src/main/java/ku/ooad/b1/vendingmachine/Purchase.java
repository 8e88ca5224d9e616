package ku.ooad.b1.vendingmachine;

import java.util.Random;

/**
 * One card payment for an item, on site or in advance. No card reader is attached: the payment is
 * approved except one time in a hundred, at random, as the card screen's test button says.
 */
public class Purchase
{
	private Boolean advanced;
	private Item item;
	
	public Purchase(Boolean advanced, Item item)
	{
		this.advanced = advanced;
		this.item = item;
	}
	
	public Boolean getPaymentResult()
	{
		// nextInt(100) gives 0 to 99, and only 0 fails, so one payment in a hundred fails.
		return new Random().nextInt(100) != 0;
	}
	
	public Boolean IsAdvanced()
	{
		return this.advanced;
	}
}
