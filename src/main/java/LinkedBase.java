/**
 * Base entity with a reference to a StatsPeriod in link.
 */
public class LinkedBase extends BaseEntity {
    public StatsPeriod link;
}
