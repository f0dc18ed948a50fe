package com.yy.yyplaysdk;

/**
 * Registers a database provider with the factory under each interface it implements.
 */
public class DbRegistry {
    public final String name;
    private final DbFactory factory;

    public DbRegistry(String name, DbFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    /** base is the kind of rows the provider's database holds. */
    public void register(Object provider, DbBaseEntity base) {
        for (Class<?> type : provider.getClass().getInterfaces()) {
            factory.put(type, provider);
        }
    }
}
