/**
 * Base entity with a reference to a StatsPeriod in period.
 */
public class LinkedBase extends BaseEntity {
    public StatsPeriod period;
}
