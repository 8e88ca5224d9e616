package ku.ooad.b1.vendingmachine;

import java.util.List;

/**
 * One vending machine: its id, where it stands, and the item list that all five machines share.
 */
public class DVM
{
	private Integer id;
	private String location;
	/**
	 * The given list is stored as is, not copied, so changes made through other holders of it show
	 * here.
	 */
	private List<Item> items;
	
	public DVM(Integer id, String location, List<Item> items)
	{
		this.id = id;
		this.location = location;
		this.items = items;
	}
	
	public String getLocation()
	{
		return this.location;
	}
}
