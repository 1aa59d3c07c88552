package com.solbevio.btcontrol.intfaces;

import com.solbevio.btcontrol.widget.CalendarCellView;

import java.util.Date;

/**
 * An interface which you can implement to override how certain dates decorate
 * month view cell.
 */
public interface CalendarCellDecorator {
  /**
   * Override date cell.
   *
   * @param cellView The cell view to decorate.
   * @param date The date.
   */
  void decorate(CalendarCellView cellView, Date date);
}
