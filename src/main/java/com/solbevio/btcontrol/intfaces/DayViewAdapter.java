package com.solbevio.btcontrol.intfaces;

import com.solbevio.btcontrol.widget.CalendarCellView;

/**
 * An adapter which you can implement and apply to each day's view cell.
 */
public interface DayViewAdapter {
  /**
   * Override to apply configuration on the day view.
   *
   * @param cellView The cell view to adapting.
   */
  void makeCellView(CalendarCellView cellView);
}
