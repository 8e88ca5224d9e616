/*
 * Sets up a simulation of five vending machines and fills them with random stock. initVars pads
 * each list with nulls so that later code can use set and get by index, so it must run before
 * setVars and setDVMs. setVars stocks seven distinct item ids per machine, creating each Item when
 * it is first used. setDVMs then builds the DVMs and sets up one Controller and one
 * VerificationCode per machine id.
 */
package ku.ooad.b1.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ku.ooad.b1.vendingmachine.Controller;
import ku.ooad.b1.vendingmachine.DVM;
import ku.ooad.b1.vendingmachine.Item;
import ku.ooad.b1.vendingmachine.VerificationCode;

public class Launcher
{
	static ArrayList<Controller> controllers = new ArrayList<Controller>();
	static List<Item> items = new ArrayList<Item>();
	static List<DVM> dvms = new ArrayList<DVM>();
	/**
	 * Indexed by DVM id, so there must be at least as many labels as entries in dvms.
	 */
	static String[] locations = { "신공학관 1층", "새천년관1층", "학생회관1층", "법학관1층", "도서관1층" };
	
	public static void main(String[] args)
	{
		initVars();
		setVars();
		setDVMs();
	}
	
	static void initVars()
	{
		for(int i = 0; i < 5; i++)
		{
			controllers.add(null);
		}
		
		for(int i = 0; i < 20; i++)
		{
			items.add(null);
		}
		
		for(int i = 0; i < 5; i++)
		{
			dvms.add(null);
		}

	}
	
	static void setVars()
	{
		for(int i = 0; i < 5; i++)
		{
			// Each machine keeps drawing until it has seven distinct item ids, so repeated draws
			// cost extra loops but never add extra items.
			int count = 0;
			Random rd = new Random();
			while(count < 7)
			{
				int itemId = rd.nextInt(20);
				if(items.get(itemId) != null)
				{
					if(items.get(itemId).getCount(i) != null)
					{
						// The id is already stocked for this machine, so the draw is thrown away
						// without counting.
						continue;
					}
					// Gives a stock of 1 to 9, never zero.
					int c = rd.nextInt(9) + 1;
					items.get(itemId).setCount(i, c);
					count++;
					System.out.println(i+ "에 " +Item.names[itemId] + " 음료를 "+ c +"만큼 설정");
				}
				else
				{
					int c = rd.nextInt(9) + 1;
					// A price of the table value is passed, so the constructor's zero fallback is
					// never used here.
					Item item = new Item(itemId, c, Item.prices[itemId], i);
					items.set(itemId, item);
					System.out.println(i+ "에 " +Item.names[itemId] + " 음료를 "+ c +"만큼 설정");
					count++;
				}
			}
		}
	}
	
	static void setDVMs()
	{
		for(int i = 0; i < dvms.size(); i++){
			// Every DVM is handed the same items list.
			dvms.set(i, new DVM(i, locations[i],items));
		}
		
		for(int i = 0; i < 5; i++){
			// Controllers are built only after all DVMs exist, because initialize receives the
			// complete dvms list.
			controllers.set(i, Controller.getInstance(i));
			System.out.println(i);
			controllers.get(i).setDVMId(i);
			controllers.get(i).initialize(dvms, items);
		}
		for(int i = 0; i < 5; i++){
			// Each machine's code store needs its id before addCode or resetCode can find that
			// machine's Controller.
			VerificationCode.getInstance(i).setDVMId(i);
		}
		
	}
}
