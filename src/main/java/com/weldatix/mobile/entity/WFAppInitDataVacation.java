/*
 * Holds vacation data: a unit string, a list of per-vacation value records and a list of vacation
 * type names. The value records belong to an inner class, so each one is tied to an enclosing
 * instance of this class.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFAppInitDataVacation {

	private String Unit;
	private List<WFAppInitDataVacationValue> VacationList;
	private List<String> VacationTypeList;

	public String getUnit() {
		return Unit;
	}

	public List<WFAppInitDataVacationValue> getVacationList() {
		return VacationList;
	}

	public List<String> getVacationTypeList() {
		return VacationTypeList;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public void setVacationList(List<WFAppInitDataVacationValue> vacationList) {
		VacationList = vacationList;
	}

	public void setVacationTypeList(List<String> vacationTypeList) {
		VacationTypeList = vacationTypeList;
	}

	/**
	 * Because this is a non-static inner class, a new instance needs an existing outer object, as
	 * in outer.new WFAppInitDataVacationValue().
	 */
	public class WFAppInitDataVacationValue {
		/**
		 * 实际值
		 */
		private double Actual;
		/**
		 * 预测值
		 */
		private double Forecast;
		/**
		 * 剩余值
		 */
		private double Surplus;
		/**
		 * 名字
		 */
		private String VacationName;
		/**
		 * 年度
		 */
		private int Year ;
		

		/**
		 * Actual, Forecast and Surplus are returned as stored. None is computed from the others,
		 * so a caller who needs them to agree must set all three.
		 */
		public double getActual() {
			return Actual;
		}

		public double getForecast() {
			return Forecast;
		}

		public double getSurplus() {
			return Surplus;
		}

		public String getVacationName() {
			return VacationName;
		}

		public int getYear() {
			return Year;
		}

		public void setActual(double actual) {
			Actual = actual;
		}

		public void setForecast(double forecast) {
			Forecast = forecast;
		}

		public void setSurplus(double surplus) {
			Surplus = surplus;
		}

		public void setVacationName(String vacationName) {
			VacationName = vacationName;
		}

		public void setYear(int year) {
			Year = year;
		}


	}

}
