/*
 * Holds the name of one file attached to a growth record.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

public class FileAdjuncts {

    public String name;
}
