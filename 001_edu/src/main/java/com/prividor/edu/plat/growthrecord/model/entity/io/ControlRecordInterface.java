/*
 * Declares no members; it only gives implementing types a common type.
 */
package com.prividor.edu.plat.growthrecord.model.entity.io;

public interface ControlRecordInterface {
}
