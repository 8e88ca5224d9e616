package ku.ooad.b1.vendingmachine;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages between the five machines of this process. Kind 1 asks for the stock of an item
 * ("itemId"), kind 3 registers an advance purchase code ("itemId^code") and kind 4 drops a code
 * redeemed at another machine ("itemId^code"). An answer stands at key 2 of a reply.
 */
public class Message
{
	/**
	 * Goes to every machine 0 to 4 other than fromId. The answers are joined by '#' at key 2, e.g.
	 * "1^3#4^2"; the reply is empty when no machine answered.
	 */
	public Map<Integer, String> sendMessage(Integer messageKind, String message, Integer toId, Integer fromId)
	{
		// Machine fromId is skipped, so a machine never answers its own message; fromId must not
		// be null, as it is unboxed for the comparison.
		Map<Integer, String> reply = new HashMap<Integer, String>();
		String answers = null;
		for(int i = 0; i < 5; i++)
		{
			if(i == fromId)
			{
				continue;
			}
			// Each machine is asked in turn, in ids 0 to 4, so the answers are joined in ascending
			// machine order.
			Map<Integer, String> answer = Controller.getInstance(i).readMessage(messageKind, message, i, fromId);
			if(answer.get(2) != null)
			{
				// The first answer starts the string and each later one is added after a '#'.
				answers = (answers == null) ? answer.get(2) : answers + "#" + answer.get(2);
			}
		}
		// Key 2 is absent, not empty, when nobody answered, so callers test get(2) for null.
		if(answers != null)
		{
			reply.put(2, answers);
		}
		return reply;
	}
	
	/**
	 * Handles a message on machine toId. Only kind 1 answers: "toId^count" when this machine
	 * carries the item, count 0 included.
	 */
	public Map<Integer, String> readMessage(Integer messageKind, String message, Integer toId, Integer fromId)
	{
		Map<Integer, String> reply = new HashMap<Integer, String>();
		// The '^' is escaped because split takes a regex. A kind 1 message has only one part, and
		// parts[1] is read only for kinds 3 and 4.
		String[] parts = message.split("\\^");
		Integer itemId = Integer.parseInt(parts[0]);
		if(messageKind == 1)
		{
			Item item = Controller.getInstance(toId).getItems(toId).get(itemId);
			// Null means machine toId does not carry the item, so it gives no answer. A count of 0
			// is still answered.
			if(item != null)
			{
				reply.put(2, toId + "^" + item.getCount(toId));
			}
		}
		else if(messageKind == 3)
		{
			// Kinds 3 and 4 change the codes held on toId and return an empty reply.
			VerificationCode.getInstance(toId).addCode(itemId, Integer.parseInt(parts[1]));
		}
		else if(messageKind == 4)
		{
			VerificationCode.getInstance(toId).resetCode(Integer.parseInt(parts[1]), false);
		}
		return reply;
	}
}
