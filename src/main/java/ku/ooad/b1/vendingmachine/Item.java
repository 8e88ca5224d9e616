/*
 * Models one drink type whose id indexes the static name and price tables, and holds a map from
 * DVM id to stock count. Local counts are read and written through getCount and setCount.
 * printCount and checkStockCount send a Message with type 1 to get other machines' counts and
 * parse the reply's entry at key 2.
 */
package ku.ooad.b1.vendingmachine;

import java.util.HashMap;
import java.util.Map;

public class Item 
{
	/**
	 * Parallel to prices: index i in both arrays describes item id i, from 0 to 19.
	 */
	public static final String[] names = { "콜라", "사이다", "환타", "스프라이트", 
		"펩시","마운틴 듀","파워 에이드", "2프로", "포카리 스웨트","게토레이",
		"아이시스","삼다수","레쓰비","T.O.P","비타500","데자와","솔의 눈",
		"아침햇살","ZICO","맥콜" };
	
	public static final Integer[] prices = { 900, 900, 700, 700, 800, 700,
		1200, 900, 1200, 1200 , 600 , 800, 500, 1200, 500, 600,600,1500,700,700
	};
	
	private Integer id;
	private String name;
	/**
	 * A missing key means the item is not stocked at that DVM, which is different from a stored 0.
	 */
	private HashMap<Integer, Integer> count;
	private Integer price;
	
	public Item(Integer id, Integer count, Integer price, Integer dvmId){
		this.id = id;
		setName(names[id]);
		this.price = price;
		// A price of 0 means use the table price for this id.
		if(this.price == 0)
		{
			this.price = prices[id];
		}
		if(this.count == null)
		{
			this.count = new HashMap<Integer, Integer>();
		}
		
		// Only the creating machine's count is recorded; other machines are added later through
		// setCount.
		this.count.put(dvmId, count); 
	}

	public void printCount()
	{
		Map<Integer, String> map = new HashMap<Integer, String>();
		Message message = new Message();
		
		map = message.sendMessage(1, id+"", 0, 0);
		
		int sum = 0;
		// An empty reply adds nothing. For "1^3#2^5" the loop adds 3 and 5, giving 8.
		if(map.size() != 0)
		{
			if(map.get(2).contains("#"))
			{
				String[] items = map.get(2).split("#");
				for(int i = 0 ; i < items.length; i++)
				{
					sum += Integer.parseInt(items[i].split("\\^")[1]);
				}
			}
			else
				sum += Integer.parseInt(map.get(2).split("\\^")[1]);
		}
		
		// Machine 0's local count is added on top of the remote total.
		if(this.getCount(0) != null)
		{
			sum += this.getCount(0);
		}
		
		System.out.println(this.name + "의 총 수량: " + sum);
	}
	
	public Boolean setCount(Integer DVMId, Integer count)
	{
		this.count.put(DVMId, count);
		return true;
	}
	
	/**
	 * With no argument, this reads machine 0's count.
	 */
	public Integer getCount()
	{
		return count.get(0);
	}
	
	public Integer getCount(Integer dvmId)
	{	
		return count.get(dvmId);
	}
	
	public Boolean setName(String n)
	{
		// An empty name is rejected and the current name stays.
		if(n.equals(""))
		{
			return false;
		}
		name = n;
		return true;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Integer getPrice()
	{
		return this.price;
	}
	
	public Integer getId()
	{
		return this.id;
	}
	
	public HashMap<Integer, Integer> checkStockCount(Integer dvmId)
	{
		HashMap<Integer, Integer> stockData = new HashMap<Integer, Integer>();
		Map<Integer, String> temp = new HashMap<Integer, String>();
		
		// With positive local stock, only this machine's entry is returned and no message is sent.
		if((this.getCount(dvmId) != null) && this.getCount(dvmId) > 0)
		{
			stockData.put(dvmId, this.getCount(dvmId));
		}
		else
		{
			Message message = new Message();
			temp = message.sendMessage(1, id + "", dvmId, dvmId);
			// The reply holds "dvmId^count" entries joined by '#'
			if(temp.size() != 0)
			{
				if(temp.get(2).contains("#"))
				{
					// For "3^4#1^2" the result is {3=4, 1=2}.
					String[] items = temp.get(2).split("#");
					for(int i = 0 ; i < items.length; i++)
					{
						String receivedDvm = items[i].split("\\^")[0];
						String receivedCount = items[i].split("\\^")[1];
						stockData.put(Integer.parseInt(receivedDvm), Integer.parseInt(receivedCount));
					}
				}
				else
				{
					// A reply with a single entry has no '#'; for example "2^6" gives {2=6}.
					String receivedDvm = temp.get(2).split("\\^")[0];
					String receivedCount = temp.get(2).split("\\^")[1];
					stockData.put(Integer.parseInt(receivedDvm), Integer.parseInt(receivedCount));
				}
			}
		}
		// Empty when there is no local stock and the reply is empty.
		return stockData;
	}
}
