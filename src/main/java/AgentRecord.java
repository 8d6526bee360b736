/**
 * Agent name with an amount and a count, tied to a StatsPeriod via link.
 */
public class AgentRecord extends LinkedBase {
	
	public String name;
	public long amount;
	public int count;
}
