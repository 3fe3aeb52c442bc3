package in.pelravex.mobileriskmanager;

/**
 * Data access object of the risk manager database (RiskManagerLocationDatabase).
 */
public interface PackageDataDao {
}
