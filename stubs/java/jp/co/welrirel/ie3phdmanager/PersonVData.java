package jp.co.welrirel.ie3phdmanager;

/**
 * [PersonVData]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): person data of a PM-store configuration.
 */
public class PersonVData {
}
