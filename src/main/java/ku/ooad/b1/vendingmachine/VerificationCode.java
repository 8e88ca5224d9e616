/*
 * Keeps verification codes for one DVM, grouped by item id. getInstance lazily creates one
 * instance per id from 0 to 4; any other id is outside the list's range and throws. addCode
 * reserves a unit by storing a code and lowering that machine's stock. resetCode removes a code
 * and then either sends a cancel message or puts the unit back. setDVMId must come first, because
 * both methods use dvmId to look up the Controller.
 */
package ku.ooad.b1.vendingmachine;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class VerificationCode
{
	private int dvmId;
	private HashMap<Integer, ArrayList<Integer>> codeList = new HashMap<Integer, ArrayList<Integer>>();
	private static ArrayList<VerificationCode> codeManager = null;
	
	public int setDVMId(int dvmId)
	{
		this.dvmId = dvmId;
		return this.dvmId;
	}
	
	public int getDVMId()
	{
		return this.dvmId;
	}
	
	public static VerificationCode getInstance(int dvmId)
	{
		if(codeManager == null)
		{
			codeManager = new ArrayList<VerificationCode>();
			for(int i = 0; i < 5; i++){
				codeManager.add(null);
			}
		}
				
		if(codeManager.get(dvmId) == null){
			VerificationCode v = new VerificationCode();
			codeManager.set(dvmId, v);
		}
		return codeManager.get(dvmId);
	}
	
	public Integer createCode()
	{
		SecureRandom rd = new SecureRandom();
		// The result lies in the range 0 to 998998.
		return rd.nextInt(999999);
	}
	
	/**
	 * Returns the item id whose list holds the code, or -1.
	 */
	public Integer checkCode(Integer code)
	{
		int key = -1;
		// HashMap order is unspecified, so if a code appears under two items, which one is
		// returned depends on that order.
		for(Integer k : codeList.keySet())
		{
			ArrayList<Integer> temp = codeList.get(k);
			for(int i = 0 ; i < temp.size(); i++)
			{
				if(temp.get(i).equals(code))
				{
					key = k;
					break;
				}
			}
			if(key > -1)
			{
				break;
			}
		}
		return key;
	}
	
	public Boolean addCode(Integer itemId, Integer rand)
	{
		try
		{
			ArrayList<Integer> codes = null;
			// A new list is stored only when a unit is actually reserved.
			if(codeList.get(itemId) == null)
			{
				codes = new ArrayList<Integer>();
			}
			else
			{
				codes = codeList.get(itemId);
			}
			Controller controller = Controller.getInstance(dvmId);
			Item item = controller.getItems(dvmId).get(itemId);
			if(item == null)
			{
				// If the item does not exist at this DVM, no code is stored, yet the method
				// reports success.
				return true;
			}
			Integer count = item.getCount(dvmId);
			// With a count of 3, the code is stored and the count becomes 2. With 0 or no count,
			// nothing changes and the method still returns true.
			if(count != null && count > 0)
			{
				codes.add(rand);
				codeList.put(itemId, codes);
				item.setCount(dvmId, count - 1);
			}
		}
		catch(Exception e)
		{
			System.err.println("Error occured while adding code");
			return false;
		}		
		return true;
	}

	public Boolean resetCode(Integer verification, Boolean cancel)
	{
		Integer key = -1;
		try
		{
			for(Integer k : codeList.keySet())
			{
				ArrayList<Integer> temp = codeList.get(k);
				for(int i = 0 ; i < temp.size(); i++)
				{
					// Only the first matching entry is removed, and it is removed by index.
					if(temp.get(i).equals(verification))
					{
						key = k;
						temp.remove(i);
						codeList.put(key, temp);
						break;
					}
				}
				if(key != -1)
				{
					break;
				}
			}
		}
		catch(NullPointerException e)
		{
			System.err.println("There is no code: " + verification);
			return false;
		}
		if(key != -1)
		{
			// On cancel, message type 4 is sent with "itemId^code" and the stock is not restored
			// here.
			if(cancel)
			{
				Message message = new Message();
				message.sendMessage(4, key+"^"+verification,dvmId,dvmId);
			}
			else
			{
				Controller controller = Controller.getInstance(dvmId);
				Item item = controller.getItems(dvmId).get(key);
				if(item == null)
				{
					return true;
				}
				// Puts back the reserved unit, treating a missing count as 0, so it becomes 1.
				Integer count = item.getCount(dvmId) == null ? 0 : item.getCount(dvmId);
				item.setCount(dvmId, count + 1);
			}
		}
		// False means the code was not found under any item.
		return (key == -1) ? false : true;
	}
	
}
